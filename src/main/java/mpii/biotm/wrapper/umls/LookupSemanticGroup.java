/*
 * Translates between semantic-type abbreviations (four lowercase letters such as "dsyn") and
 * semantic-group abbreviations (four uppercase letters such as "DISO"), and gives each group's
 * readable name. All data lives in three static maps filled once, in textual order, by static
 * initializers when the class loads; nothing changes them afterwards except a caller that edits a
 * list returned by getSemanticTypes. Group-to-types and type-to-group lookups read two separate
 * maps, so the two directions agree only as far as their hand-written entries match. Every method
 * is static, needs no setup and can be called in any order.
 */
package mpii.biotm.wrapper.umls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A static-only holder: no method reads instance state, so callers use the class name directly
 * rather than creating an object.
 */
public class LookupSemanticGroup {
	protected static final Logger logger = Logger.getLogger(LookupSemanticGroup.class);
	
	/**
	 * Holds the 15 group codes and their display names. Its key set is also the list of valid
	 * groups for getAllSemanticGroups and isSemanticGroup, so a group added only to the other maps
	 * stays invisible to those two methods.
	 */
	private static final Map<String, String> semanticGroupAbbreviationsToSemanticGroupFullNames = new HashMap<String, String>();
	static {
		// Keys are uppercase, and getFullName does not change case, so getFullName("chem") returns
		// null while getFullName("CHEM") returns "Chemicals & Drugs".
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("ACTI", "Activities & Behaviors");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("ANAT", "Anatomy");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("CHEM", "Chemicals & Drugs");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("CONC", "Concepts & Ideas");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("DEVI", "Devices");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("DISO", "Disorders");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("GENE", "Genes & Molecular Sequences");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("GEOG", "Geographic Areas");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("LIVB", "Living Beings");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("OBJC", "Objects");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("OCCU", "Occupations");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("ORGA", "Organizations");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("PHEN", "Phenomena");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("PHYS", "Physiology");
		semanticGroupAbbreviationsToSemanticGroupFullNames.put("PROC", "Procedures");
	}

	/**
	 * Forward index from a group code to the type codes in that group, read only by
	 * getSemanticTypes. It is filled apart from the reverse map below, so a type added here is not
	 * found by lookup until it is added there too.
	 */
	private static final Map<String, List<String>> semanticGroupAbbreviationsToSemanticTypeAbbreviations = new HashMap<String, List<String>>();
	static {
		// Each list is a new ArrayList copied from Arrays.asList, so it can grow and be changed in
		// place. Because getSemanticTypes hands out this same object, such changes would show up
		// in every later call.
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("ACTI", new ArrayList<String>(Arrays.asList("acty", "bhvr", "dora", "evnt", "gora", "inbe", "mcha", "ocac", "socb")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("ANAT", new ArrayList<String>(Arrays.asList("anst", "bdsu", "bdsy", "blor", "bpoc", "bsoj", "celc", "cell", "emst", "ffas", "tisu")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("CHEM", new ArrayList<String>(Arrays.asList("aapp", "antb", "bacs", "bodm", "carb", "chem", "chvf", "chvs", "clnd", "eico", "elii", "enzy", "hops", "horm", "imft", "inch", "irda", "lipd", "nnon", "nsba", "opco", "orch", "phsu", "rcpt", "strd", "vita")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("CONC", new ArrayList<String>(Arrays.asList("clas", "cnce", "ftcn", "grpa", "idcn", "inpr", "lang", "qlco", "qnco", "rnlw", "spco", "tmco")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("DEVI", new ArrayList<String>(Arrays.asList("drdd", "medd", "resd")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("DISO", new ArrayList<String>(Arrays.asList("acab", "anab", "cgab", "comd", "dsyn", "emod", "fndg", "inpo", "mobd", "neop", "patf", "sosy")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("GENE", new ArrayList<String>(Arrays.asList("amas", "crbs", "gngm", "mosq", "nusq")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("GEOG", new ArrayList<String>(Arrays.asList("geoa")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("LIVB", new ArrayList<String>(Arrays.asList("aggp", "amph", "anim", "arch", "bact", "bird", "euka", "famg", "fish", "fngs", "grup", "humn", "mamm", "orgm", "plnt", "podg", "popg", "prog", "rept", "virs", "vtbt")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("OBJC", new ArrayList<String>(Arrays.asList("enty", "food", "mnob", "phob", "sbst")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("OCCU", new ArrayList<String>(Arrays.asList("bmod", "ocdi")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("ORGA", new ArrayList<String>(Arrays.asList("hcro", "orgt", "pros", "shro")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("PHEN", new ArrayList<String>(Arrays.asList("biof", "eehu", "hcpp", "lbtr", "npop", "phpr")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("PHYS", new ArrayList<String>(Arrays.asList("celf", "clna", "genf", "menp", "moft", "orga", "orgf", "ortf", "phsf")));
		semanticGroupAbbreviationsToSemanticTypeAbbreviations.put("PROC", new ArrayList<String>(Arrays.asList("diap", "edac", "hlca", "lbpr", "mbrt", "resa", "topp")));
	}

	/**
	 * Reverse index from a type code to the one group that holds it, used by both lookup
	 * overloads. A HashMap key holds only one value, so a type maps to exactly one group; a second
	 * put for the same key would silently replace the first.
	 */
	private static final Map<String, String> semanticTypeAbbreviationsToSemanticGroupAbbreviations = new HashMap<String, String>();
	static {
		// Entries follow the alphabetical order of the type codes, which makes a missing or
		// duplicated code easy to spot. The order has no effect on lookups.
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("aapp", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("acab", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("acty", "ACTI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("aggp", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("amas", "GENE");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("amph", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("anab", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("anim", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("anst", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("antb", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("arch", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bacs", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bact", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bdsu", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bdsy", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bhvr", "ACTI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("biof", "PHEN");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bird", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("blor", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bmod", "OCCU");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bodm", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bpoc", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("bsoj", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("carb", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("celc", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("celf", "PHYS");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("cell", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("cgab", "DISO");
		// The type code "chem" differs from the group code "CHEM" only in case. lookup("chem")
		// returns "CHEM", and isSemanticGroup("chem") is also true because that method uppercases
		// its input first.
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("chem", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("chvf", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("chvs", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("clas", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("clna", "PHYS");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("clnd", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("cnce", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("comd", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("crbs", "GENE");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("diap", "PROC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("dora", "ACTI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("drdd", "DEVI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("dsyn", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("edac", "PROC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("eehu", "PHEN");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("eico", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("elii", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("emod", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("emst", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("enty", "OBJC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("enzy", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("euka", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("evnt", "ACTI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("famg", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("ffas", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("fish", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("fndg", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("fngs", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("food", "OBJC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("ftcn", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("genf", "PHYS");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("geoa", "GEOG");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("gngm", "GENE");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("gora", "ACTI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("grpa", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("grup", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("hcpp", "PHEN");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("hcro", "ORGA");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("hlca", "PROC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("hops", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("horm", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("humn", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("idcn", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("imft", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("inbe", "ACTI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("inch", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("inpo", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("inpr", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("irda", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("lang", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("lbpr", "PROC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("lbtr", "PHEN");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("lipd", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("mamm", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("mbrt", "PROC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("mcha", "ACTI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("medd", "DEVI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("menp", "PHYS");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("mnob", "OBJC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("mobd", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("moft", "PHYS");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("mosq", "GENE");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("neop", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("nnon", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("npop", "PHEN");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("nsba", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("nusq", "GENE");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("ocac", "ACTI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("ocdi", "OCCU");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("opco", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("orch", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("orga", "PHYS");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("orgf", "PHYS");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("orgm", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("orgt", "ORGA");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("ortf", "PHYS");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("patf", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("phob", "OBJC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("phpr", "PHEN");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("phsf", "PHYS");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("phsu", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("plnt", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("podg", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("popg", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("prog", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("pros", "ORGA");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("qlco", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("qnco", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("rcpt", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("rept", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("resa", "PROC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("resd", "DEVI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("rnlw", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("sbst", "OBJC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("shro", "ORGA");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("socb", "ACTI");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("sosy", "DISO");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("spco", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("strd", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("tisu", "ANAT");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("tmco", "CONC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("topp", "PROC");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("virs", "LIVB");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("vita", "CHEM");
		semanticTypeAbbreviationsToSemanticGroupAbbreviations.put("vtbt", "LIVB");
	}
	
	/**
	 * Returns the 15 group codes in alphabetical order, with "ACTI" first and "PROC" last.
	 */
	public static List<String> getAllSemanticGroups() {
		// Copies the keys into a new list on every call. Sorting the copy puts the HashMap's
		// arbitrary key order into a fixed order, and a caller may change the returned list
		// without touching the map.
		List<String> semanticGroups = new ArrayList<String>(semanticGroupAbbreviationsToSemanticGroupFullNames.keySet());
		Collections.sort(semanticGroups);
		return semanticGroups;
	}
	
	/**
	 * Case-sensitive lookup with no copy. getSemanticTypes("DEVI") returns the shared list
	 * ["drdd", "medd", "resd"]. An unknown or lowercase code such as "devi" returns null, not an
	 * empty list, so callers must check for null before iterating.
	 */
	public static List<String> getSemanticTypes(String semanticGroup) {
		return semanticGroupAbbreviationsToSemanticTypeAbbreviations.get(semanticGroup);
	}
	
	/**
	 * Plain map read with no case folding: getFullName("GEOG") gives "Geographic Areas", and any
	 * code not among the 15 keys, including null, gives null.
	 */
	public static String getFullName(String semanticGroup) {
		return semanticGroupAbbreviationsToSemanticGroupFullNames.get(semanticGroup);
	}
	
	/**
	 * Resolves a single type code to its group: lookup("neop") returns "DISO". Matching is exact,
	 * so "NEOP" or an unknown code returns null.
	 */
	public static String lookup(String semanticType) {
		return semanticTypeAbbreviationsToSemanticGroupAbbreviations.get(semanticType);
	}
	
	/**
	 * Collapses a list of type codes into the distinct groups they belong to. The result has at
	 * most as many entries as the input and comes in no fixed order.
	 */
	public static List<String> lookup(List<String> semanticTypes) {
		// A set keeps each group once however many input types share it. For example, ["dsyn",
		// "neop", "aapp"] gives "DISO", "DISO", "CHEM", which collapses to two entries.
		Set<String> semanticGroups = new HashSet<String>();
		// A null list throws NullPointerException here. An empty list skips the loop and returns
		// an empty list.
		for (String semanticType: semanticTypes) {
			// A code missing from the map yields null from get, and HashSet accepts that null. So
			// ["dsyn", "xxxx"] returns two elements, "DISO" and null, and any number of unknown
			// codes still add just one null.
			semanticGroups.add(semanticTypeAbbreviationsToSemanticGroupAbbreviations.get(semanticType));
		}
		// Copies the set into a new ArrayList in the set's iteration order, which depends on
		// hashing rather than input order. Callers that need a stable order must sort the result
		// themselves.
		return new ArrayList<String>(semanticGroups);
	}
	
	/**
	 * Tests whether a string names one of the 15 groups, ignoring case. Unlike getFullName and
	 * getSemanticTypes, it treats "diso", "Diso" and "DISO" alike. A null argument throws
	 * NullPointerException when toUpperCase is called.
	 */
	public static boolean isSemanticGroup(String inputString) {
		// Folding to uppercase matches the uppercase keys of the full-name map, so "proc" becomes
		// "PROC" and is accepted. Only the local parameter is reassigned; the caller's string is
		// unchanged.
		inputString = inputString.toUpperCase();
		// Membership is checked against the full-name map alone. A group that had type codes but
		// no display name would therefore be reported as not a group.
		return semanticGroupAbbreviationsToSemanticGroupFullNames.containsKey(inputString);
	}
}
