/*
 * Cleans concept names by stripping fixed qualifier tags such as "(disorder)" or "[NOS]" from the
 * start or end of a name. A static block fills a list of literal tags, and initialize() turns that
 * list into chunked regular expressions and creates the bracket count map; it must run once before
 * any name is cleaned. removeUnwantedSubString() tallies each bracketed piece of the raw name into
 * that shared map, then runs two stripping rounds: leading patterns, then trailing patterns, then
 * comma and whitespace cleanup. displayBracketSubStringCounts() logs the tallies gathered over all
 * calls.
 */
package mpii.biotm.wrapper.umls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mpii.biotm.util.CompareMapByValueIntegerDescending;

import org.apache.log4j.Logger;

/**
 * This class removes various unwanted sub-strings in UMLS concept names
 */
public class UnwantedSubStringsInConceptNames {
	
	protected static final Logger logger = Logger.getLogger(UnwantedSubStringsInConceptNames.class);

	/**
	 * Tally of every bracketed piece seen across all calls, keyed by the exact text including its
	 * brackets; it stays null until initialize() runs, so cleaning or displaying before then
	 * throws NullPointerException.
	 */
	private static Map<String,Integer> bracketsToCounts = null;
	/**
	 * Guards initialize() so the patterns and the count map are built only once and the tallies
	 * are not reset by later calls.
	 */
	private static boolean initialized = false;
	/**
	 * The lazy quantifier stops at the first closing bracket of either kind, so "(a (b) c)" is
	 * counted as "(a (b)" and a mixed pair such as "(x]" also counts.
	 */
	private static Pattern patternBracketSubString = Pattern.compile("[\\[\\(].+?[\\]\\)]");
	/**
	 * Filled by constructUnwantedSubStringPatterns(); each entry strips one tag from the front of
	 * a name, and the entries are applied in list order.
	 */
	private static List<Pattern> patternsUnwantedSubStringsBefore = null;
	private static List<Pattern> patternsUnwantedSubStringsAfter = null;
	/**
	 * Literal tags, not regexes; matching is case-sensitive, which is why both "(Obsolete)" and
	 * "(obsolete)" are listed.
	 */
	private static List<String> unwantedSubStrings = new ArrayList<String>();
	
	static {
		// Order matters: tags are grouped into patterns in this order, and within one pattern the
		// earlier alternative wins for a leading match.
		unwantedSubStrings.add("(+)");
		unwantedSubStrings.add("(-)");
		unwantedSubStrings.add("(+-)");
		unwantedSubStrings.add("(+/-)");
		unwantedSubStrings.add("(#___)");
		unwantedSubStrings.add("[#/volume]");
		unwantedSubStrings.add("(___cm)");
		unwantedSubStrings.add("(___ cm)");
		unwantedSubStrings.add("(___ degree.)");
		unwantedSubStrings.add("(___ degrees)");
		unwantedSubStrings.add("(___ min)");
		unwantedSubStrings.add("(___ mm)");
		unwantedSubStrings.add("(& level)");
		unwantedSubStrings.add("(1)");
		unwantedSubStrings.add("(1:1)");
		unwantedSubStrings.add("(1-4)");
		unwantedSubStrings.add("(2)");
		unwantedSubStrings.add("(3)");
		unwantedSubStrings.add("(4)");
		unwantedSubStrings.add("(5)");
		unwantedSubStrings.add("(6)");
		unwantedSubStrings.add("(7)");
		unwantedSubStrings.add("(8)");
		unwantedSubStrings.add("(9)");
		unwantedSubStrings.add("(10)");
		unwantedSubStrings.add("(14)");
		unwantedSubStrings.add("(2010)");
		unwantedSubStrings.add("(2011)");
		unwantedSubStrings.add("(2012)");
		unwantedSubStrings.add("(a)");
		unwantedSubStrings.add("(activity)");
		unwantedSubStrings.add("(allelic variant)");
		unwantedSubStrings.add("[Ambiguous]");
		unwantedSubStrings.add("(Approved Lists 1980)");
		unwantedSubStrings.add("(assessment scale)");
		
		unwantedSubStrings.add("(attribute)");
		unwantedSubStrings.add("(b)");
		unwantedSubStrings.add("(Base Equivalent)");
		unwantedSubStrings.add("[BAU]");
		unwantedSubStrings.add("(biological function)");
		unwantedSubStrings.add("(body structure)");
		unwantedSubStrings.add("(Bulk)");
		unwantedSubStrings.add("(cell)");		
		unwantedSubStrings.add("(cell structure)");
		unwantedSubStrings.add("[Chemical/Ingredient]");
		unwantedSubStrings.add("(combined site)");
		unwantedSubStrings.add("(context-dependent category)");
		unwantedSubStrings.add("(count/vol)");
		unwantedSubStrings.add("(CT Scan)");

		unwantedSubStrings.add("(D)");
		unwantedSubStrings.add("[D]");
		unwantedSubStrings.add("(diagnosis)");
		unwantedSubStrings.add("(diagnostic)");
		unwantedSubStrings.add("[Disease/Finding]");
		unwantedSubStrings.add("(discontinued)");
		unwantedSubStrings.add("(disorder)");
		unwantedSubStrings.add("(documented clinically or microbiologically)");
		unwantedSubStrings.add("(Drosophila)");
		unwantedSubStrings.add("[dup]");

		unwantedSubStrings.add("(E)");
		unwantedSubStrings.add("(EA)");		
		unwantedSubStrings.add("(ENTERIC COATED)");
		unwantedSubStrings.add("(environment)");		
		unwantedSubStrings.add("[EPC]");
		unwantedSubStrings.add("(etiology)");
		unwantedSubStrings.add("(event)");
		
		unwantedSubStrings.add("[FACIT]");
		unwantedSubStrings.add("(FC)");
		unwantedSubStrings.add("(FINAL DOSE FORM)");
		unwantedSubStrings.add("(finding)");
		unwantedSubStrings.add("(function)");
		
		unwantedSubStrings.add("(geographic location)");
		unwantedSubStrings.add("(GM)");
		unwantedSubStrings.add("(GRAM)");
		unwantedSubStrings.add("(GRAMS)");
		
		unwantedSubStrings.add("(H1N1)");
		unwantedSubStrings.add("(H3N2)");
		unwantedSubStrings.add("(HARD, SOFT, ETC.)");
		unwantedSubStrings.add("(HDR)");
		unwantedSubStrings.add("(history)");
		unwantedSubStrings.add("[hp_C]");
		unwantedSubStrings.add("[hp_X]");

		unwantedSubStrings.add("[Identifier]");
		unwantedSubStrings.add("(I)");
		unwantedSubStrings.add("(II)");
		unwantedSubStrings.add("(III)");		
		unwantedSubStrings.add("(INHALATION)");
		unwantedSubStrings.add("(IR)");
		unwantedSubStrings.add("[iU]");

		unwantedSubStrings.add("(L)");
		unwantedSubStrings.add("(L.)");
		unwantedSubStrings.add("(lab test)");
		unwantedSubStrings.add("(LDR)");
		unwantedSubStrings.add("(Linnaeus, 1758)");

		unwantedSubStrings.add("(M)");
		unwantedSubStrings.add("[M]");
		unwantedSubStrings.add("[Mass]");
		unwantedSubStrings.add("[Mass ratio]");
		unwantedSubStrings.add("[Mass/mass]");
		unwantedSubStrings.add("[Mass/time]");
		unwantedSubStrings.add("[Mass/volume]");
		unwantedSubStrings.add("(mammal)");
		unwantedSubStrings.add("(manifestation)");
		unwantedSubStrings.add("(mechanical)");
		unwantedSubStrings.add("(medication)");
		unwantedSubStrings.add("(MeSH Category)");
		unwantedSubStrings.add("(MILLILITERS)");		
		unwantedSubStrings.add("(ML)");
		unwantedSubStrings.add("[MoA]");		
		unwantedSubStrings.add("[Molar ratio]");
		unwantedSubStrings.add("[Moles/volume]");
		unwantedSubStrings.add("(morphologic abnormality)");		
		unwantedSubStrings.add("(MRI)");

		unwantedSubStrings.add("(N)");		
		unwantedSubStrings.add("(nail)");
		unwantedSubStrings.add("(navigational concept)");
		unwantedSubStrings.add("(non-specific)");
		// Tags made only of letters, digits, underscores and spaces get a separating space in
		// their patterns, so "nos" is removed from "Fever nos" but not from the end of "Diagnos".
		unwantedSubStrings.add("nos");
		unwantedSubStrings.add("NOS");		
		unwantedSubStrings.add("[nos]");
		unwantedSubStrings.add("[NOS]");		
		unwantedSubStrings.add("(nos)");
		unwantedSubStrings.add("(NOS)");		
		unwantedSubStrings.add("not otherwise specified");
		
		unwantedSubStrings.add("(observable entity)");		
		unwantedSubStrings.add("(Obsolete)");
		unwantedSubStrings.add("(obsolete)");		
		unwantedSubStrings.add("(occupation)");
		unwantedSubStrings.add("of unspecified site");		
		unwantedSubStrings.add("(or disorder)");
		unwantedSubStrings.add("(organism)");		
		
		unwantedSubStrings.add("[PE]");
		unwantedSubStrings.add("(person)");
		unwantedSubStrings.add("(pdr for recon)");
		unwantedSubStrings.add("[PhenX]");		
		unwantedSubStrings.add("(physical finding)");
		unwantedSubStrings.add("(physical force)");
		unwantedSubStrings.add("(physical object)");		
		unwantedSubStrings.add("[PNU]");
		unwantedSubStrings.add("[Presence]");		
		unwantedSubStrings.add("(procedure)");
		unwantedSubStrings.add("(product)");		
		
		unwantedSubStrings.add("(qualifier value)");	
		unwantedSubStrings.add("(R)");
		unwantedSubStrings.add("[Ratio]");		
		unwantedSubStrings.add("(regime/therapy)");
		// The hyphens make this tag fail the word-only test, so it is matched with no required
		// space on either side.
		unwantedSubStrings.add("-RETIRED-");
		
		unwantedSubStrings.add("(S)");
		unwantedSubStrings.add("(s)");
		unwantedSubStrings.add("(S/I)");
		unwantedSubStrings.add("(S. cerevisiae)");
		unwantedSubStrings.add("(SDV,MDV OR ADDITIVE)");
		unwantedSubStrings.add("(situation)");
		unwantedSubStrings.add("(specimen)");
		unwantedSubStrings.add("(structure)");
		unwantedSubStrings.add("(substance)");
		unwantedSubStrings.add("[Susceptibility]");
		unwantedSubStrings.add("(symptom)");
		unwantedSubStrings.add("(systemic)");

		unwantedSubStrings.add("(T)");
		unwantedSubStrings.add("(Titer)");
		unwantedSubStrings.add("[Titer]");		
		unwantedSubStrings.add("[TREATMENT]");
		unwantedSubStrings.add("(treatment)");
		unwantedSubStrings.add("(tumor staging)");
		
		unwantedSubStrings.add("(unintentional)");
		unwantedSubStrings.add("[Units/volume]");
		unwantedSubStrings.add("unspecified");
		unwantedSubStrings.add("unspecified site");
		unwantedSubStrings.add("(USP)");
		unwantedSubStrings.add("[USP'U]");
		
		unwantedSubStrings.add("[V]");
		unwantedSubStrings.add("[VA Drug Interaction]");
		unwantedSubStrings.add("[VA Product]");
		
		unwantedSubStrings.add("[X]");

		unwantedSubStrings.add("(Z)");

	}
	
	/**
	 * Construct a list of regular expression patterns for matching various unwanted sub-strings.
	 * Each pattern combines up to 30 sub-strings as alternatives.
	 */
	private static void constructUnwantedSubStringPatterns() {
		
		// Both lists are rebuilt from scratch; initialize() calls this only once, so the lists are
		// not duplicated.
		patternsUnwantedSubStringsBefore = new ArrayList<Pattern>();
		patternsUnwantedSubStringsAfter = new ArrayList<Pattern>();
		int count = 0; // count of substrings to add to the pattern
		String tempBefore = "";
		String tempAfter = "";
		
		for (String unwantedSubString: unwantedSubStrings) {

			// escape the dots, brackets and plus signs in the regex pattern
			unwantedSubString = unwantedSubString.replaceAll("\\.", "\\\\.");
			// The replacement "\\\\[" is a literal backslash followed by the bracket, giving "\["
			// in the pattern; characters such as "/", "#", "&", "," and "-" need no escaping
			// outside a character class.
			unwantedSubString = unwantedSubString.replaceAll("\\[", "\\\\[");
			unwantedSubString = unwantedSubString.replaceAll("\\]", "\\\\]");
			unwantedSubString = unwantedSubString.replaceAll("\\(", "\\\\(");
			unwantedSubString = unwantedSubString.replaceAll("\\)", "\\\\)");
			unwantedSubString = unwantedSubString.replaceAll("\\+", "\\\\+");
			
			String spacer = "";
			// Checked after escaping, so any tag that contained a bracket, dot or plus now holds a
			// backslash and never gets the spacer.
			if (unwantedSubString.matches("^[\\s\\w]+$")) {
				spacer = " ";
			}
			
			// For the leading form the space follows the tag ("nos "), for the trailing form it
			// precedes it (" nos"), so the tag must stand as a separate word.
			tempBefore += unwantedSubString + spacer + "|";
			tempAfter += spacer + unwantedSubString + "|";
			
			// After the 30th tag in a group, the group is closed into one leading and one trailing
			// pattern and the buffers restart empty.
			if (++count == 30) {
				// Drops the final "|" so the alternation has no empty branch, which would
				// otherwise match every string and strip nothing.
				tempBefore = tempBefore.substring(0,tempBefore.length() - 1);
				tempAfter = tempAfter.substring(0,tempAfter.length() - 1);
			
				// In the trailing form the greedy "(.*)" makes the shortest matching tag at the
				// end win, while in the leading form the first listed alternative that fits wins.
				patternsUnwantedSubStringsBefore.add(Pattern.compile("^(" + tempBefore + ")(.*)$"));
				patternsUnwantedSubStringsAfter.add(Pattern.compile("^(.*)(" + tempAfter + ")$"));
				
				count = 0;
				tempBefore = "";
				tempAfter = "";
			}		
		}
		// add the last patterns
		if (!tempBefore.isEmpty()) {
			// Closes the last, shorter group when the tag count is not a multiple of 30; skipped
			// when the count divides evenly since the buffers are then empty.
			tempBefore = tempBefore.substring(0,tempBefore.length() - 1);
			tempAfter = tempAfter.substring(0,tempAfter.length() - 1);
			patternsUnwantedSubStringsBefore.add(Pattern.compile("^(" + tempBefore + ")(.*)$"));
			patternsUnwantedSubStringsAfter.add(Pattern.compile("^(.*)(" + tempAfter + ")$"));		
		}
	}
	
	/**
	 * Display all matched bracket substrings in descending order
	 */
	public static void displayBracketSubStringCounts() {
		// ----------------------------------------
		// Display the matched substrings
		// ----------------------------------------
		
		// Sort bracket substrings
		CompareMapByValueIntegerDescending comparator = new CompareMapByValueIntegerDescending(bracketsToCounts);
		// Entry order comes from the comparator, which is handed the count map itself so it can
		// order keys by their counts.
		TreeMap<String,Integer> sorted = new TreeMap<String,Integer>(comparator);
		sorted.putAll(bracketsToCounts);
		
		// display the contents
		for (String bracketSubString: sorted.keySet()) { 
			// Logged at debug level as the count followed by the bracketed text, e.g. "12
			// (disorder)".
			logger.debug(sorted.get(bracketSubString) + " " + bracketSubString);
		}
	}
	
	/**
	 * This method must be called before removeUnwantedSubString
	 */
	public static void initialize() {
		
		if (!initialized) {
			constructUnwantedSubStringPatterns();
			// A fresh map is created only on first initialization, so counts keep accumulating
			// across all later calls.
			bracketsToCounts = new HashMap<String,Integer>();
	
			// only initialise once
			initialized = true;		
		}
	}
		
	/**
	 * Remove unwanted substrings from a concept name in two rounds
	 * @param conceptName the concept name to clean
	 * @return the concept name without unwanted substrings
	 */
	public static String removeUnwantedSubString(String conceptName) {
		
		String returnStr = conceptName;
		
		// keep track of the substrings in brackets
		Matcher matcher = patternBracketSubString.matcher(returnStr);
		// Counting uses the raw name before any stripping, so tags that are later removed are
		// still tallied; an empty name records nothing and is returned empty.
		while(matcher.find()) {
			String bracketSubString = matcher.group();
			// A missing key is seeded with 0 so the following increment records the first sighting
			// as 1.
			if (!bracketsToCounts.containsKey(bracketSubString)) {
				bracketsToCounts.put(bracketSubString, 0);
			}
			int count = bracketsToCounts.get(bracketSubString);
			bracketsToCounts.put(bracketSubString, ++count);
		}

		// repeat twice for each concept name
		for (int i = 0; i < 2 ; i++) {
			// A second round is needed because a round only trims whitespace at its end; "Fever
			// (finding) (disorder)" loses "(disorder)" but is left as "Fever (finding) " with a
			// trailing space, so "(finding)" cannot match until round two turns it into "Fever".
			returnStr = removeUnwantedSubStringForOneRound(returnStr);					
		}

		return returnStr;
	}
	
	/**
	 * Remove unwanted substrings while keeping the rest characters
	 * @param string the string to clean
	 * @return the string without leading or trailing unwanted substrings
	 */
	private static String removeUnwantedSubStringForOneRound(String string) {
			
		Matcher matcher = null;

		// Each pattern strips at most one leading tag, but later patterns see the shortened
		// string, so tags from different groups can be peeled off in one round.
		for (Pattern patternUnwantedSubStringBefore: patternsUnwantedSubStringsBefore) {
			matcher = patternUnwantedSubStringBefore.matcher(string);
			if (matcher.find()) {
				string = matcher.group(2);
			}
		}
		
		// Runs only after all leading patterns; group 1 keeps everything before the tag, including
		// any comma or space in front of it.
		for (Pattern patternUnwantedSubStringAfter: patternsUnwantedSubStringsAfter) {
			matcher = patternUnwantedSubStringAfter.matcher(string);
			if (matcher.find()) {
				string = matcher.group(1);
			}
		}
		
		// remove a comma at the end, with its space if the pattern left it
		string = string.replaceAll(",\\s?$", "");
		// collapse runs of whitespace into a single space
		string = string.replaceAll("\\s+", " ");
		// remove leading and trailing space
		string = string.trim();
		// The result may still contain tags that are neither at the start nor at the end, since
		// every pattern is anchored at one end of the string.
		return string;
	}
}
