/*
 * Resolves UMLS concept identifiers (CUIs) and TUIs to semantic type abbreviations, and converts
 * between abbreviations and full names. Two tables are fixed at class load: abbreviation to full
 * name, and TUI to abbreviation. One of the initialize methods must run before any CUI lookup. It
 * reads CUI|TUI lines, gives each abbreviation a small integer id, and stores each CUI's ids in a
 * list of layered maps. The lookup methods walk those layers to collect every semantic type
 * recorded for a CUI. All state is static, so the whole program shares one loaded table.
 */
package mpii.biotm.wrapper.umls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mpii.biotm.util.ReadFromFile;

import org.apache.log4j.Logger;

public class LookupSemanticType {

	//Logger
	protected final static Logger logger = Logger.getLogger(LookupSemanticType.class);


	/**
	 * Layered storage of concept-to-type links. Layer i maps a CUI (as an int) to the id of that
	 * CUI's (i+1)-th semantic type. For example, a CUI with three types has an entry in layers 0,
	 * 1 and 2 and in no higher layer. Layers are created on demand, so the list is as long as the
	 * largest number of types any one CUI has. The field stays null until initializeLookupMaps
	 * runs.
	 */
	private static List<Map<Integer, Integer>> cuisToSemanticTypeIds = null;
	/**
	 * Set only after a load finishes without an exception. Once it is true, later initialize calls
	 * do nothing, even if they pass different input.
	 */
	private static boolean initialized = false;
	/**
	 * Assigns dense ids in first-seen order: 0 for the first abbreviation met in the input, 1 for
	 * the next new one, and so on. The size of this map is the next free id.
	 */
	private static Map<String, Integer> semanticTypeAbbreviationsToSemanticTypeIds = null;
	/**
	 * Inverse of the map above, used by lookup to turn stored ids back into abbreviations. Both
	 * maps are filled together, so they always hold the same pairs.
	 */
	private static Map<Integer, String> semanticTypeIdsToSemanticTypeAbbreviations = null;
	/**
	 * Fixed table keyed by lower-case four-letter abbreviation. It is filled in the static block
	 * below, so getAllSemanticTypes, getFullName, getAbbreviation and isSemanticType work without
	 * any initialize call.
	 */
	private final static Map<String, String> semanticTypeAbbreviationsToSemanticTypeFullNames = new HashMap<String, String>();
	//TUI is the Type Unique Identifier
	private static final Map<String, String> tuisToSemanticTypeAbbreviations;
	static {
		// The keys here are the abbreviations the rest of the class returns and accepts.
		// isSemanticType lower-cases its input before checking these keys, so keys must stay lower
		// case.
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("aapp", "Amino Acid, Peptide, or Protein");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("acab", "Acquired Abnormality");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("acty", "Activity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("aggp", "Age Group");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("amas", "Amino Acid Sequence");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("amph", "Amphibian");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("anab", "Anatomical Abnormality");

		semanticTypeAbbreviationsToSemanticTypeFullNames.put("anim", "Animal");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("anst", "Anatomical Structure");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("antb", "Antibiotic");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("arch", "Archaeon");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bacs", "Biologically Active Substance");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bact", "Bacterium");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bdsu", "Body Substance");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bdsy", "Body System");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bhvr", "Behavior");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("biof", "Biologic Function");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bird", "Bird");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("blor", "Body Location or Region");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bmod", "Biomedical Occupation or Discipline");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bodm", "Biomedical or Dental Material");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bpoc", "Body Part, Organ, or Organ Component");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("bsoj", "Body Space or Junction");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("carb", "Carbohydrate");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("celc", "Cell Component");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("celf", "Cell Function");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("cell", "Cell");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("cgab", "Congenital Abnormality");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("chem", "Chemical");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("chvf", "Chemical Viewed Functionally");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("chvs", "Chemical Viewed Structurally");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("clas", "Classification");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("clna", "Clinical Attribute");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("clnd", "Clinical Drug");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("cnce", "Conceptual Entity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("comd", "Cell or Molecular Dysfunction");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("crbs", "Carbohydrate Sequence");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("diap", "Diagnostic Procedure");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("dora", "Daily or Recreational Activity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("drdd", "Drug Delivery Device");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("dsyn", "Disease or Syndrome");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("edac", "Educational Activity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("eehu", "Environmental Effect of Humans");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("eico", "Eicosanoid");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("elii", "Element, Ion, or Isotope");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("emod", "Experimental Model of Disease");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("emst", "Embryonic Structure");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("enty", "Entity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("enzy", "Enzyme");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("euka", "Eukaryote");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("evnt", "Event");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("famg", "Family Group");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("ffas", "Fully Formed Anatomical Structure");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("fish", "Fish");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("fndg", "Finding");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("fngs", "Fungus");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("food", "Food");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("ftcn", "Functional Concept");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("genf", "Genetic Function");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("geoa", "Geographic Area");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("gngm", "Gene or Genome");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("gora", "Governmental or Regulatory Activity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("grpa", "Group Attribute");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("grup", "Group");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("hcpp", "Human-caused Phenomenon or Process");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("hcro", "Health Care Related Organization");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("hlca", "Health Care Activity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("hops", "Hazardous or Poisonous Substance");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("horm", "Hormone");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("humn", "Human");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("idcn", "Idea or Concept");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("imft", "Immunologic Factor");

		semanticTypeAbbreviationsToSemanticTypeFullNames.put("inbe", "Individual Behavior");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("inch", "Inorganic Chemical");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("inpo", "Injury or Poisoning");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("inpr", "Intellectual Product");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("irda", "Indicator, Reagent, or Diagnostic Aid");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("lang", "Language");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("lbpr", "Laboratory Procedure");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("lbtr", "Laboratory or Test Result");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("lipd", "Lipid");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("mamm", "Mammal");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("mbrt", "Molecular Biology Research Technique");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("mcha", "Machine Activity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("medd", "Medical Device");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("menp", "Mental Process");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("mnob", "Manufactured Object");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("mobd", "Mental or Behavioral Dysfunction");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("moft", "Molecular Function");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("mosq", "Molecular Sequence");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("neop", "Neoplastic Process");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("nnon", "Nucleic Acid, Nucleoside, or Nucleotide");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("npop", "Natural Phenomenon or Process");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("nsba", "Neuroreactive Substance or Biogenic Amine");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("nusq", "Nucleotide Sequence");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("ocac", "Occupational Activity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("ocdi", "Occupation or Discipline");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("opco", "Organophosphorus Compound");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("orch", "Organic Chemical");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("orga", "Organism Attribute");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("orgf", "Organism Function");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("orgm", "Organism");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("orgt", "Organization");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("ortf", "Organ or Tissue Function");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("patf", "Pathologic Function");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("phob", "Physical Object");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("phpr", "Phenomenon or Process");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("phsf", "Physiologic Function");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("phsu", "Pharmacologic Substance");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("plnt", "Plant");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("podg", "Patient or Disabled Group");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("popg", "Population Group");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("prog", "Professional or Occupational Group");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("pros", "Professional Society");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("qlco", "Qualitative Concept");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("qnco", "Quantitative Concept");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("rcpt", "Receptor");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("rept", "Reptile");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("resa", "Research Activity");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("resd", "Research Device");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("rnlw", "Regulation or Law");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("sbst", "Substance");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("shro", "Self-help or Relief Organization");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("socb", "Social Behavior");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("sosy", "Sign or Symptom");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("spco", "Spatial Concept");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("strd", "Steroid");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("tisu", "Tissue");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("tmco", "Temporal Concept");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("topp", "Therapeutic or Preventive Procedure");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("virs", "Virus");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("vita", "Vitamin");
		semanticTypeAbbreviationsToSemanticTypeFullNames.put("vtbt", "Vertebrate");

		// Filled in the same static block, so it is complete before any initialize call can use
		// lookupViaTui to parse input lines. Being final, the reference is assigned exactly once
		// here.
		tuisToSemanticTypeAbbreviations = new HashMap<String, String>();

		// Keys are the exact "T"-prefixed strings expected in the second field of each input line,
		// and matching is case-sensitive. Values are codes of the same kind as the keys of the
		// full-name table, so chaining lookupViaTui and getFullName turns a TUI into a full name.
		tuisToSemanticTypeAbbreviations.put("T001", "orgm");//Organism
		tuisToSemanticTypeAbbreviations.put("T002", "plnt");//Plant
		tuisToSemanticTypeAbbreviations.put("T004", "fngs");//Fungus
		tuisToSemanticTypeAbbreviations.put("T005", "virs");//Virus
		tuisToSemanticTypeAbbreviations.put("T007", "bact");//Bacterium
		tuisToSemanticTypeAbbreviations.put("T008", "anim");//Animal
		tuisToSemanticTypeAbbreviations.put("T010", "vtbt");//Vertebrate
		tuisToSemanticTypeAbbreviations.put("T011", "amph");//Amphibian
		tuisToSemanticTypeAbbreviations.put("T012", "bird");//Bird
		tuisToSemanticTypeAbbreviations.put("T013", "fish");//Fish
		tuisToSemanticTypeAbbreviations.put("T014", "rept");//Reptile
		tuisToSemanticTypeAbbreviations.put("T015", "mamm");//Mammal
		tuisToSemanticTypeAbbreviations.put("T016", "humn");//Human
		tuisToSemanticTypeAbbreviations.put("T017", "anst");//Anatomical Structure
		tuisToSemanticTypeAbbreviations.put("T018", "emst");//Embryonic Structure
		tuisToSemanticTypeAbbreviations.put("T019", "cgab");//Congenital Abnormality
		tuisToSemanticTypeAbbreviations.put("T020", "acab");//Acquired Abnormality
		tuisToSemanticTypeAbbreviations.put("T021", "ffas");//Fully Formed Anatomical Structure
		tuisToSemanticTypeAbbreviations.put("T022", "bdsy");//Body System
		tuisToSemanticTypeAbbreviations.put("T023", "bpoc");//Body Part, Organ, or Organ Component
		tuisToSemanticTypeAbbreviations.put("T024", "tisu");//Tissue
		tuisToSemanticTypeAbbreviations.put("T025", "cell");//Cell
		tuisToSemanticTypeAbbreviations.put("T026", "celc");//Cell Component
		tuisToSemanticTypeAbbreviations.put("T028", "gngm");//Gene or Genome
		tuisToSemanticTypeAbbreviations.put("T029", "blor");//Body Location or Region
		tuisToSemanticTypeAbbreviations.put("T030", "bsoj");//Body Space or Junction
		tuisToSemanticTypeAbbreviations.put("T031", "bdsu");//Body Substance
		tuisToSemanticTypeAbbreviations.put("T032", "orga");//Organism Attribute
		tuisToSemanticTypeAbbreviations.put("T033", "fndg");//Finding
		tuisToSemanticTypeAbbreviations.put("T034", "lbtr");//Laboratory or Test Result
		tuisToSemanticTypeAbbreviations.put("T037", "inpo");//Injury or Poisoning
		tuisToSemanticTypeAbbreviations.put("T038", "biof");//Biologic Function
		tuisToSemanticTypeAbbreviations.put("T039", "phsf");//Physiologic Function
		tuisToSemanticTypeAbbreviations.put("T040", "orgf");//Organism Function
		tuisToSemanticTypeAbbreviations.put("T041", "menp");//Mental Process
		tuisToSemanticTypeAbbreviations.put("T042", "ortf");//Organ or Tissue Function
		tuisToSemanticTypeAbbreviations.put("T043", "celf");//Cell Function
		tuisToSemanticTypeAbbreviations.put("T044", "moft");//Molecular Function
		tuisToSemanticTypeAbbreviations.put("T045", "genf");//Genetic Function
		tuisToSemanticTypeAbbreviations.put("T046", "patf");//Pathologic Function
		tuisToSemanticTypeAbbreviations.put("T047", "dsyn");//Disease or Syndrome
		tuisToSemanticTypeAbbreviations.put("T048", "mobd");//Mental or Behavioral Dysfunction
		tuisToSemanticTypeAbbreviations.put("T049", "comd");//Cell or Molecular Dysfunction
		tuisToSemanticTypeAbbreviations.put("T050", "emod");//Experimental Model of Disease
		tuisToSemanticTypeAbbreviations.put("T051", "evnt");//Event
		tuisToSemanticTypeAbbreviations.put("T052", "acty");//Activity
		tuisToSemanticTypeAbbreviations.put("T053", "bhvr");//Behavior
		tuisToSemanticTypeAbbreviations.put("T054", "socb");//Social Behavior
		tuisToSemanticTypeAbbreviations.put("T055", "inbe");//Individual Behavior
		tuisToSemanticTypeAbbreviations.put("T056", "dora");//Daily or Recreational Activity
		tuisToSemanticTypeAbbreviations.put("T057", "ocac");//Occupational Activity
		tuisToSemanticTypeAbbreviations.put("T058", "hlca");//Health Care Activity
		tuisToSemanticTypeAbbreviations.put("T059", "lbpr");//Laboratory Procedure
		tuisToSemanticTypeAbbreviations.put("T060", "diap");//Diagnostic Procedure
		tuisToSemanticTypeAbbreviations.put("T061", "topp");//Therapeutic or Preventive Procedure
		tuisToSemanticTypeAbbreviations.put("T062", "resa");//Research Activity
		tuisToSemanticTypeAbbreviations.put("T063", "mbrt");//Molecular Biology Research Technique
		tuisToSemanticTypeAbbreviations.put("T064", "gora");//Governmental or Regulatory Activity
		tuisToSemanticTypeAbbreviations.put("T065", "edac");//Educational Activity
		tuisToSemanticTypeAbbreviations.put("T066", "mcha");//Machine Activity
		tuisToSemanticTypeAbbreviations.put("T067", "phpr");//Phenomenon or Process
		tuisToSemanticTypeAbbreviations.put("T068", "hcpp");//Human-caused Phenomenon or Process
		tuisToSemanticTypeAbbreviations.put("T069", "eehu");//Environmental Effect of Humans
		tuisToSemanticTypeAbbreviations.put("T070", "npop");//Natural Phenomenon or Process
		tuisToSemanticTypeAbbreviations.put("T071", "enty");//Entity
		tuisToSemanticTypeAbbreviations.put("T072", "phob");//Physical Object
		tuisToSemanticTypeAbbreviations.put("T073", "mnob");//Manufactured Object
		tuisToSemanticTypeAbbreviations.put("T074", "medd");//Medical Device
		tuisToSemanticTypeAbbreviations.put("T075", "resd");//Research Device
		tuisToSemanticTypeAbbreviations.put("T077", "cnce");//Conceptual Entity
		tuisToSemanticTypeAbbreviations.put("T078", "idcn");//Idea or Concept
		tuisToSemanticTypeAbbreviations.put("T079", "tmco");//Temporal Concept
		tuisToSemanticTypeAbbreviations.put("T080", "qlco");//Qualitative Concept
		tuisToSemanticTypeAbbreviations.put("T081", "qnco");//Quantitative Concept
		tuisToSemanticTypeAbbreviations.put("T082", "spco");//Spatial Concept
		tuisToSemanticTypeAbbreviations.put("T083", "geoa");//Geographic Area
		tuisToSemanticTypeAbbreviations.put("T085", "mosq");//Molecular Sequence
		tuisToSemanticTypeAbbreviations.put("T086", "nusq");//Nucleotide Sequence
		tuisToSemanticTypeAbbreviations.put("T087", "amas");//Amino Acid Sequence
		tuisToSemanticTypeAbbreviations.put("T088", "crbs");//Carbohydrate Sequence
		tuisToSemanticTypeAbbreviations.put("T089", "rnlw");//Regulation or Law
		tuisToSemanticTypeAbbreviations.put("T090", "ocdi");//Occupation or Discipline
		tuisToSemanticTypeAbbreviations.put("T091", "bmod");//Biomedical Occupation or Discipline
		tuisToSemanticTypeAbbreviations.put("T092", "orgt");//Organization
		tuisToSemanticTypeAbbreviations.put("T093", "hcro");//Health Care Related Organization
		tuisToSemanticTypeAbbreviations.put("T094", "pros");//Professional Society
		tuisToSemanticTypeAbbreviations.put("T095", "shro");//Self-help or Relief Organization
		tuisToSemanticTypeAbbreviations.put("T096", "grup");//Group
		tuisToSemanticTypeAbbreviations.put("T097", "prog");//Professional or Occupational Group
		tuisToSemanticTypeAbbreviations.put("T098", "popg");//Population Group
		tuisToSemanticTypeAbbreviations.put("T099", "famg");//Family Group
		tuisToSemanticTypeAbbreviations.put("T100", "aggp");//Age Group
		tuisToSemanticTypeAbbreviations.put("T101", "podg");//Patient or Disabled Group
		tuisToSemanticTypeAbbreviations.put("T102", "grpa");//Group Attribute
		tuisToSemanticTypeAbbreviations.put("T103", "chem");//Chemical
		tuisToSemanticTypeAbbreviations.put("T104", "chvs");//Chemical Viewed Structurally
		tuisToSemanticTypeAbbreviations.put("T109", "orch");//Organic Chemical
		tuisToSemanticTypeAbbreviations.put("T110", "strd");//Steroid
		tuisToSemanticTypeAbbreviations.put("T111", "eico");//Eicosanoid
		tuisToSemanticTypeAbbreviations.put("T114", "nnon");//Nucleic Acid, Nucleoside, or Nucleotide
		tuisToSemanticTypeAbbreviations.put("T115", "opco");//Organophosphorus Compound
		tuisToSemanticTypeAbbreviations.put("T116", "aapp");//Amino Acid, Peptide, or Protein
		tuisToSemanticTypeAbbreviations.put("T118", "carb");//Carbohydrate
		tuisToSemanticTypeAbbreviations.put("T119", "lipd");//Lipid
		tuisToSemanticTypeAbbreviations.put("T120", "chvf");//Chemical Viewed Functionally
		tuisToSemanticTypeAbbreviations.put("T121", "phsu");//Pharmacologic Substance
		tuisToSemanticTypeAbbreviations.put("T122", "bodm");//Biomedical or Dental Material
		tuisToSemanticTypeAbbreviations.put("T123", "bacs");//Biologically Active Substance
		tuisToSemanticTypeAbbreviations.put("T124", "nsba");//Neuroreactive Substance or Biogenic Amine
		tuisToSemanticTypeAbbreviations.put("T125", "horm");//Hormone
		tuisToSemanticTypeAbbreviations.put("T126", "enzy");//Enzyme
		tuisToSemanticTypeAbbreviations.put("T127", "vita");//Vitamin
		tuisToSemanticTypeAbbreviations.put("T129", "imft");//Immunologic Factor
		tuisToSemanticTypeAbbreviations.put("T130", "irda");//Indicator, Reagent, or Diagnostic Aid
		tuisToSemanticTypeAbbreviations.put("T131", "hops");//Hazardous or Poisonous Substance
		tuisToSemanticTypeAbbreviations.put("T167", "sbst");//Substance
		tuisToSemanticTypeAbbreviations.put("T168", "food");//Food
		tuisToSemanticTypeAbbreviations.put("T169", "ftcn");//Functional Concept
		tuisToSemanticTypeAbbreviations.put("T170", "inpr");//Intellectual Product
		tuisToSemanticTypeAbbreviations.put("T171", "lang");//Language
		tuisToSemanticTypeAbbreviations.put("T184", "sosy");//Sign or Symptom
		tuisToSemanticTypeAbbreviations.put("T185", "clas");//Classification
		tuisToSemanticTypeAbbreviations.put("T190", "anab");//Anatomical Abnormality
		tuisToSemanticTypeAbbreviations.put("T191", "neop");//Neoplastic Process
		tuisToSemanticTypeAbbreviations.put("T192", "rcpt");//Receptor
		tuisToSemanticTypeAbbreviations.put("T194", "arch");//Archaeon
		tuisToSemanticTypeAbbreviations.put("T195", "antb");//Antibiotic
		tuisToSemanticTypeAbbreviations.put("T196", "elii");//Element, Ion, or Isotope
		tuisToSemanticTypeAbbreviations.put("T197", "inch");//Inorganic Chemical
		tuisToSemanticTypeAbbreviations.put("T200", "clnd");//Clinical Drug
		tuisToSemanticTypeAbbreviations.put("T201", "clna");//Clinical Attribute
		tuisToSemanticTypeAbbreviations.put("T203", "drdd");//Drug Delivery Device
		tuisToSemanticTypeAbbreviations.put("T204", "euka");//Eukaryote
	}

	/**
	 * Builds a fresh list from the keys of the full-name table and sorts it alphabetically.
	 * Callers may change the returned list without affecting the table. The result does not depend
	 * on initialization or on which types occur in the loaded data.
	 */
	public static List<String> getAllSemanticTypes() {
		List<String> semanticTypes = new ArrayList<String>(semanticTypeAbbreviationsToSemanticTypeFullNames.keySet());
		Collections.sort(semanticTypes);
		return semanticTypes;
	}

	//This should be called before any other method in this class
	public static void initialize(List<String> lines) {

		// The guard makes repeated initialization a no-op. The first successful call fixes the
		// loaded data for the rest of the run.
		if (initialized == false) {
			logger.info("Generating semantic type lookup table...");

			//Initialize maps
			initializeLookupMaps();

			//Initialize table
			initializeSemanticTypeLookupTable(lines);

			// Set only after the table is fully built. If parsing throws, for example on a line
			// with no '|', the flag stays false and a later call starts over with fresh maps.
			initialized = true;

			logger.info("Done");
		}
	}

	/**
	 * Same sequence as the list-based initialize, but reads the lines from the file named by the
	 * "umls_mrsty_filename" setting. Any exception from reading propagates to the caller and
	 * leaves the class uninitialized.
	 */
	public static void initialize(Properties settings) throws Exception {

		if (initialized == false) {
			logger.info("Generating semantic type lookup table...");

			//Initialize maps
			initializeLookupMaps();

			//Initialize table
			initializeSemanticTypeLookupTable(settings);

			// Reached only when reading and parsing both succeed, so a failed file read can be
			// retried by calling initialize again.
			initialized = true;
			
			logger.info("Done");
		}
	}

	/**
	 * Replaces all three loader-owned structures with empty ones. Each initialize run therefore
	 * starts with no layers and with ids counting from 0 again. The two static tables are not
	 * touched.
	 */
	private static void initializeLookupMaps() {
		cuisToSemanticTypeIds = new ArrayList<Map<Integer, Integer>>();
		semanticTypeAbbreviationsToSemanticTypeIds = new HashMap<String, Integer>();
		semanticTypeIdsToSemanticTypeAbbreviations = new HashMap<Integer, String>();
	} 

	/**
	 * Builds the layers in a single pass. It relies on all lines for one CUI being adjacent: the
	 * layer index returns to 0 only when the CUI changes from the previous line. For example, the
	 * lines X|T047, X|T191, Y|T047 give layer0[X]=0 (dsyn), layer1[X]=1 (neop) and layer0[Y]=0. If
	 * X appeared again later, its index would restart at 0 and overwrite layer0[X].
	 */
	private static void initializeSemanticTypeLookupTable(List<String> inputLines)  {

		// -1 serves as "no previous CUI", so the first line always resets the index. This depends
		// on CuiAndVersion.toInt not producing -1 for a real CUI.
		int previousCuiAsInt = -1;
		int index = 0;
		for (String inputLine: inputLines) {
			// The pipe is escaped because split takes a regular expression. Only the first two
			// fields are read; any later fields on the line are ignored.
			List<String> tokens = Arrays.asList(inputLine.split("\\|"));

			//Get the fields 
			//Fields: CUI, TUI
			String cui = tokens.get(0);
			// A line with fewer than two fields throws IndexOutOfBoundsException here. This aborts
			// the whole load before the initialized flag is set.
			String tui = tokens.get(1);

			//Convert CUI to integer
			int cuiAsInt = CuiAndVersion.toInt(cui);

			//If the CUI is different than the last one
			if (cuiAsInt != previousCuiAsInt) {
				//Go back to the first map
				index = 0;	
			}

			//Get the abbreviation; a TUI missing from the static table has none and is skipped
			String semanticType = LookupSemanticType.lookupViaTui(tui);
			// A skipped line does not update previousCuiAsInt and does not advance index. The
			// CUI's next known type therefore still goes into the layer that is next in sequence,
			// with no gap. A CUI whose TUIs are all unknown gets no entry in any layer.
			if (semanticType == null) {
				continue;
			}


			//Get the integer semantic type id
			int semanticTypeId = -1;
			// Reuses the id if this abbreviation was seen before, so each abbreviation keeps one
			// id for the whole load.
			if (semanticTypeAbbreviationsToSemanticTypeIds.containsKey(semanticType)) {
				semanticTypeId = semanticTypeAbbreviationsToSemanticTypeIds.get(semanticType);
			} else {
				// The new id is the map size taken before the insert. With ids 0 and 1 already
				// given out, the third distinct abbreviation gets 2. Ids therefore stay dense from
				// 0 upward with no holes.
				semanticTypeId = semanticTypeAbbreviationsToSemanticTypeIds.size();
				// Both directions are written together, so lookup can always map a stored id back
				// to its abbreviation.
				semanticTypeIdsToSemanticTypeAbbreviations.put(semanticTypeId, semanticType);
				semanticTypeAbbreviationsToSemanticTypeIds.put(semanticType, semanticTypeId);
			}

			//If this is a new map
			if (index == cuisToSemanticTypeIds.size()) {
				//Create a new map
				cuisToSemanticTypeIds.add(new HashMap<Integer, Integer>());
			}

			//Add the semantic type id to the map at position index
			cuisToSemanticTypeIds.get(index).put(cuiAsInt, semanticTypeId);

			//We have moved to the next map
			index++;


			//For the next loop
			previousCuiAsInt = cuiAsInt;
		}
	}

	/**
	 * The property value is passed on as is. The behaviour when the key is missing, or names an
	 * unreadable file, is whatever ReadFromFile.readFileToListOfStrings does with that value; its
	 * IOException reaches the caller.
	 */
	private static void initializeSemanticTypeLookupTable(Properties settings) throws IOException {
		String mrstyFilename = settings.getProperty("umls_mrsty_filename");

		List<String> inputLines = ReadFromFile.readFileToListOfStrings(mrstyFilename);
		initializeSemanticTypeLookupTable(inputLines); 
	}

	/**
	 * Reverse lookup by linear scan, so the cost grows with the size of the table. The match
	 * ignores case, so "disease or syndrome" gives "dsyn". The result is an empty string, never
	 * null, when nothing matches, including for a null argument, because equalsIgnoreCase(null) is
	 * false. It works before initialization.
	 */
	public static String getAbbreviation(String fullName) {
		String returnAbbreviation = "";

		Iterator<Map.Entry<String, String>> iterator = semanticTypeAbbreviationsToSemanticTypeFullNames.entrySet().iterator();
		// The empty result string doubles as the "not found yet" marker, so the loop stops right
		// after the first match.
		while ((returnAbbreviation.isEmpty() == true) && (iterator.hasNext() == true)) {
			Map.Entry<String, String> entry = iterator.next();
			String abbreviation = entry.getKey();
			String currentFullName = entry.getValue();

			if (currentFullName.equalsIgnoreCase(fullName) == true) {
				returnAbbreviation = abbreviation;
			}
		}
		return returnAbbreviation;
	}


	/**
	 * Exact, case-sensitive key lookup: "dsyn" gives "Disease or Syndrome", but "DSYN" or an
	 * unknown code gives null. It does not use the loaded data.
	 */
	public static String getFullName(String semanticType) {
		return semanticTypeAbbreviationsToSemanticTypeFullNames.get(semanticType);
	}

	/**
	 * Case-insensitive membership test against the abbreviation table, so "DSYN" and "dsyn" both
	 * return true. A null argument throws NullPointerException at toLowerCase. Only abbreviations
	 * are accepted, not full names or TUIs.
	 */
	public static boolean isSemanticType(String inputString) {
		boolean returnValue = true;

		inputString = inputString.toLowerCase();

		if (semanticTypeAbbreviationsToSemanticTypeFullNames.containsKey(inputString) == false) {
			returnValue = false;
		}

		return returnValue;
	}


	/**
	 * Converts the textual CUI with CuiAndVersion.toInt and delegates to the int overload, so all
	 * three lookup forms share one layered table.
	 */
	public static List<String> lookup(String cui) {
		return lookup(CuiAndVersion.toInt(cui));
	}

	/**
	 * Collects every semantic type loaded for the CUI by walking layers 0, 1, 2 and so on. The
	 * walk stops at the first layer that lacks the CUI, or at the end of the list. This matches
	 * how the loader fills layers without gaps. An unknown CUI yields an empty list. Calling this
	 * before initialize throws NullPointerException, because the layer list is still null.
	 */
	public static List<String> lookup(int cuiAsInt) { 
		List<String> returnList = new ArrayList<String>();

		//For each map
		for (int i = 0; (i < cuisToSemanticTypeIds.size()) && 
				(cuisToSemanticTypeIds.get(i).containsKey(cuiAsInt)); i++) {

			//Get the semantic type
			int semanticTypeId = cuisToSemanticTypeIds.get(i).get(cuiAsInt);
			// Every id stored in the layers was registered here when it was assigned.
			String semanticType = semanticTypeIdsToSemanticTypeAbbreviations.get(semanticTypeId);

			//Add it to the return list
			returnList.add(semanticType);
		}

		// Sorting makes the order alphabetical by abbreviation, independent of the order of lines
		// in the input. The same TUI listed twice for one CUI in adjacent lines would occupy two
		// layers and appear twice here.
		Collections.sort(returnList);
		return returnList;
	}


	/**
	 * Takes a combined CUI-and-version value, reduces it to the int CUI with CuiAndVersion.toInt,
	 * and shares the same table.
	 */
	public static List<String> lookup(long cuiAndVersion) {
		return lookup(CuiAndVersion.toInt(cuiAndVersion));
	}


	/**
	 * Returns the semantic type abbreviation that corresponds to this TUI
	 * (as found in the MRSTY.RRF file)
	 */
	public static String lookupViaTui(String tui) {
		// Reads only the fixed static table, so it works before initialization. The initialize
		// methods call it for every input line.
		String semanticType = tuisToSemanticTypeAbbreviations.get(tui);
		return semanticType;
	}
}
