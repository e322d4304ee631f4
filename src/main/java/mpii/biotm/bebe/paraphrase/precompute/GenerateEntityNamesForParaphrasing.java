package mpii.biotm.bebe.paraphrase.precompute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import mpii.biotm.CommandLineArguments;
import mpii.biotm.util.ProcessUpperLowerCase;
import mpii.biotm.util.ReadFromFile;
import mpii.biotm.util.SaveToFile;
import mpii.biotm.wrapper.morphadorner.WordPluralizer;
import mpii.biotm.wrapper.umls.LookupSemanticGroup;
import mpii.biotm.wrapper.umls.LookupSemanticType;
import mpii.biotm.wrapper.umls.UnwantedSubStringsInConceptNames;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Generates entity names suitable for paraphrasing from MRCONSO.RRF, grouped by CUI, and writes them to a flat file
 */
public class GenerateEntityNamesForParaphrasing {

	// Attributes
	protected static final Logger logger = Logger.getLogger(GenerateEntityNamesForParaphrasing.class);
	
	private static Map<String,List<String>> cuisToConceptNames = null;
	//                  ( CUI        , observed names of that concept)
	// Mapping from CUIs to concept names, as found in MRCONSO.RRF
	
	private static boolean disoOnly = false;
	// If true, then restrict this batch to disorder-type entities

	private static int maxNumberOfWords = -1;
	// The maximum number of words allowed in a text mention
	
	// Methods
 
	/**
	 * Determines the subset of the parameter concept names that we will use as the set of concept names for this CUI mapping
	 * 
	 * @param conceptNames
	 * @return The subset of the parameter concept names that we will use as the set of concept names for this CUI mapping
	 */
	private static List<String> determineUniqueConceptNames(List<String> conceptNames) {
		// Names without commas or semicolons go first, so that when two names standardize to the
		// same form, the first one seen, the comma-free one, is kept.
		conceptNames = sortByCommaSemicolon(conceptNames);
		
		// Specially handle concept names with unwanted substrings like "(disorder)"
		List<String> alteredConceptNames = new ArrayList<String>();
		List<String> unchangedConceptNames = new ArrayList<String>();
		for (int i = 0; i < conceptNames.size(); i++) {
			String conceptName = conceptNames.get(i);
			// Names that the unwanted-substring removal changes are dropped. Only names it leaves
			// unchanged continue.
			String possiblyAlteredConceptName = UnwantedSubStringsInConceptNames.removeUnwantedSubString(conceptName);
			if (conceptName.equals(possiblyAlteredConceptName)) {
				unchangedConceptNames.add(possiblyAlteredConceptName);
			} else {
				alteredConceptNames.add(possiblyAlteredConceptName);
			}
		}
			
		if (unchangedConceptNames.isEmpty()) { // If every concept name contains an unwanted substring, none is used
			// This clears the new list returned by sortByCommaSemicolon, not the caller's cache.
			conceptNames.clear();
		} else {
			conceptNames = unchangedConceptNames;
		}
		
		Set<String> seenConceptNamesStandardized = new HashSet<String>();
		Set<String> uniqueConceptNamesToReturnNotStandardized = new HashSet<String>();
		
		for (int i = 0; i < conceptNames.size(); i++) {
			String conceptName = conceptNames.get(i);
			// Filters are applied in this order, and the first name seen in each group wins. Names
			// are dropped as duplicates of an earlier standardized form, when over the word limit,
			// when empty after standardizing, or when they match an earlier kept name up to
			// abbreviations or word order.
			String conceptNameStandardized = standardizeConceptName(conceptName);
			if (!seenConceptNamesStandardized.contains(conceptNameStandardized)) {
				if (!hasTooManyWords(conceptNameStandardized)) {
					if (!conceptNameStandardized.isEmpty()) {
						if (!differByAbbreviations(seenConceptNamesStandardized, conceptNameStandardized)) {
							if (!differByWordOrder(seenConceptNamesStandardized, conceptNameStandardized)) {
								uniqueConceptNamesToReturnNotStandardized.add(conceptName);
								seenConceptNamesStandardized.add(conceptNameStandardized);
							}
						}
						
					}
				}

			}			
		}

		// The HashSet loses the order. saveCuiResultsToOutputFile sorts the names before writing.
		return new ArrayList<String>(uniqueConceptNamesToReturnNotStandardized); // Not sorted
	}

	/**
	 * Returns true if some previous concept name has the same number of words as the given one and, after sorting the words
	 * of both, each word pair is either identical or the current word is an abbreviation of the previous word, with at least
	 * one abbreviation
	 * 
	 * @param previousConceptNames
	 * @param conceptName
	 * @return True if the concept name differs from a previous one only by abbreviations
	 */
	private static boolean differByAbbreviations(Set<String> previousConceptNames, String conceptName) {
		boolean found = false;
		List<String> previousConceptNamesAsList = new ArrayList<String>(previousConceptNames);
		for (int i = 0; !found && i < previousConceptNamesAsList.size(); i++) {
			String previousConceptName = previousConceptNamesAsList.get(i);
			// Arrays.asList over the split array is fixed-size but can be sorted in place.
			List<String> previousWords = Arrays.asList(StringUtils.split(previousConceptName, " "));
			List<String> currentWords = Arrays.asList(StringUtils.split(conceptName, " "));
			if (previousWords.size() == currentWords.size()) {
				// Words are paired by sorted position. Example: previous "acute attack heart" and
				// current "ac attack heart" sort to pairs acute/ac, attack/attack and heart/heart,
				// giving one abbreviation and a match. An abbreviation that sorts to a different
				// position than its full word is not paired.
				Collections.sort(previousWords);
				Collections.sort(currentWords);
				int numberOfIdenticalWords = 0;
				int numberOfAbbreviations = 0;
				int numberOfWords = previousWords.size();
				for (int j = 0; j < numberOfWords; j++) {
					String previousWord = previousWords.get(j);
					String currentWord = currentWords.get(j);
					if (previousWord.equals(currentWord)) {
						numberOfIdenticalWords += 1;
					} else {
						if (isAbbreviationOf(currentWord, previousWord)) {
							numberOfAbbreviations += 1;
						}
					}
				}
				// At least one abbreviation is required. All-identical words are left to
				// differByWordOrder.
				if (numberOfAbbreviations > 0) {
					if (numberOfIdenticalWords + numberOfAbbreviations == numberOfWords) {
						found = true;
					}
				}
			}
		}
		return found;
	}
	
	/**
	 * E.g. expired soup vs. soup expired
	 * 
	 * @param previousConceptNames
	 * @param conceptName
	 * @return True if the concept name has exactly the same words as a previous concept name, in any order
	 */
	private static boolean differByWordOrder(Set<String> previousConceptNames, String conceptName) {
		// If a previous concept name consists of exactly the same words as the current one, return true
		
		boolean found = false;
		
		List<String> previousConceptNamesAsList = new ArrayList<String>(previousConceptNames);
		for (int i = 0; !found && i < previousConceptNamesAsList.size(); i++) {
			String previousConceptName = previousConceptNamesAsList.get(i);
			List<String> previousWords = Arrays.asList(StringUtils.split(previousConceptName, " "));
			List<String> currentWords = Arrays.asList(StringUtils.split(conceptName, " "));
			if (previousWords.size() == currentWords.size()) {
				// After sorting, a full pairwise match means both names hold the same words with
				// the same counts.
				Collections.sort(previousWords);
				Collections.sort(currentWords);
				int numberOfIdenticalWords = 0;
				int numberOfWords = previousWords.size();
				for (int j = 0; j < numberOfWords; j++) {
					String previousWord = previousWords.get(j);
					String currentWord = currentWords.get(j);
					if (previousWord.equals(currentWord)) {
						numberOfIdenticalWords += 1;
					}
				}
				if (numberOfIdenticalWords == numberOfWords) {
					found = true;
				}
			}
		}
		
		return found;
	}
	
	/**
	 * Generates entity names for CUIs...
	 * 
	 * @param settings
	 * @throws Exception
	 */
	public static void generate(Properties settings) throws Exception {
		logger.info("Generating entity names suitable for paraphrasing...");
		
		WordPluralizer.initialize();
		UnwantedSubStringsInConceptNames.initialize();
		
		// Set up requirements for this run
		
		String disoOnlyAsString = settings.getProperty("bebe_paraphrase_limit_to_diso");
		// The property must be set; getProperty returns null for a missing key and this call would
		// then throw.
		if (disoOnlyAsString.equalsIgnoreCase("yes")) {
			disoOnly = true;
		}
		// Throws NumberFormatException when the value is missing or not an integer.
		maxNumberOfWords = Integer.valueOf(settings.getProperty("bebe_paraphrase_max_number_of_words_in_text_mention"));
		
		if (disoOnly) {
			// Must run before getCuisToConceptNames, because wantToProcess looks up semantic types
			// for each CUI.
			LookupSemanticType.initialize(settings);
		}
		
		getCuisToConceptNames(settings);
		
		saveCuiResultsToOutputFile(settings);
		
		logger.info("Done");
	}
	
	/**
	 * Fills in concept names according to the CUI they correspond to
	 * 
	 * @param settings
	 * @throws IOException
	 */
	private static void getCuisToConceptNames(Properties settings) throws IOException {
		cuisToConceptNames = new HashMap<String,List<String>>();
		String mrconsoFilename = settings.getProperty("umls_mrconso_filename");
		List<String> inputLines = ReadFromFile.readFileToListOfStrings(mrconsoFilename);
		
		int count = 0;
		String cui = "";
		String previousCui = "";
		List<String> conceptNameCache = new ArrayList<String>();
		for (String inputLine: inputLines) {
			if (count > 0 && count % 100000 == 0) {
				logger.info(count + " rows in MRCONSO.RRF processed...");
			}
			// MRCONSO.RRF is pipe-delimited with the CUI in column 0 and the name string in column
			// 14.
			List<String> tokens = Arrays.asList(inputLine.split("\\|"));
			cui = tokens.get(0);
			String conceptName = tokens.get(14);		
			// The rows of one CUI must be contiguous. A CUI that reappears later is processed
			// again, and its put replaces the earlier entry.
			if (!previousCui.isEmpty()) {
				if (!cui.equals(previousCui)) { // Start of a new CUI
					// Take the stuff that had been cached and treat that as a group
					if (wantToProcess(previousCui)) {
						List<String> uniqueConceptNames = determineUniqueConceptNames(conceptNameCache);
						if (!uniqueConceptNames.isEmpty()) {
							cuisToConceptNames.put(previousCui, uniqueConceptNames);
						}
					}		
					// Safe to clear, since determineUniqueConceptNames returns a new list and
					// keeps no reference to the cache.
					conceptNameCache.clear();
				}
			}			
			previousCui = cui;
			conceptNameCache.add(conceptName);
			
			count = count + 1;
		}
		
		// The last CUI has no following row to trigger its group, so it is flushed here.
		if (!previousCui.isEmpty() && wantToProcess(previousCui)) {
			List<String> uniqueConceptNames = determineUniqueConceptNames(conceptNameCache);
			if (!uniqueConceptNames.isEmpty()) {
				cuisToConceptNames.put(previousCui, uniqueConceptNames);
			}
		}
	}
	
	/**
	 * Returns true if the parameter string has too many words
	 * 
	 * @param string
	 * @return True if the string has too many words
	 */
	private static boolean hasTooManyWords(String string) {
		// StringUtils.split merges adjacent spaces, so no empty words are counted. Example: with a
		// maximum of 5, "a b c d e f" is too many. Before generate sets maxNumberOfWords it is -1,
		// and every name counts as too many.
		int numberOfWords = StringUtils.split(string, " ").length;
		if (numberOfWords > maxNumberOfWords) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Returns true if the first string is an abbreviation of the second
	 * with the exception of certain known endings like -ing, -es, etc.
	 * 
	 * e.g.
	 * vasculitic
	 * vasculitis
	 * 
	 * @param s1
	 * @param s2
	 * @return True if the first string is an abbreviation of the second with certain exceptions
	 */
	private static boolean isAbbreviationOf(String s1, String s2) {
		boolean returnBool = false;
		// s1 must be a prefix of s2. A suffix of 4 or more characters always counts, e.g. "inf"
		// and "infection". A shorter suffix does not count when it is s, es or ing, or ends in ent
		// or ion, e.g. "infect" and "infection". Equal strings also return true, but callers only
		// pass words that differ.
		if (s2.startsWith(s1)) {
			int lengthOfS1 = s1.length();
			String suffix = s2.substring(lengthOfS1);
			if (suffix.length() < 4) {
				if (!suffix.equalsIgnoreCase("s") && !suffix.equalsIgnoreCase("es") && !suffix.equalsIgnoreCase("ing")) {
					if (!suffix.endsWith("ent") && !suffix.endsWith("ion") && !suffix.endsWith("ness")) {
						returnBool = true;
					}
				}
			} else {
				returnBool = true;
			}			
		}
		return returnBool;
	}
	
	/**
	 * Outputs the results to a tab-separated flat file of CUI, index and concept name
	 * 
	 * @param settings
	 * @throws IOException
	 */
	private static void saveCuiResultsToOutputFile(Properties settings) throws IOException {
		
		List<String> outputLines = new ArrayList<String>();
		String outputFilename = settings.getProperty("bebe_paraphrase_CUI_version_entity_name_filename");
		
		List<String> cuis = new ArrayList<String>(cuisToConceptNames.keySet());
		Collections.sort(cuis);
		for (String cui : cuis) {
			List<String> conceptNames = cuisToConceptNames.get(cui);
			// Sorts the stored list in place. The written index is the 0-based position after
			// sorting, e.g. "CUI<TAB>0<TAB>first name".
			Collections.sort(conceptNames);
			for (int i = 0; i < conceptNames.size(); i++) {
				String conceptName = conceptNames.get(i);
				outputLines.add(cui + "\t" + i + "\t" + conceptName);
			}
		}

		SaveToFile.saveListOfStringsToFile(outputLines, outputFilename);		
	}
	
	/**
	 * Orders the concept names so that those without commas or semicolons come first, otherwise keeping their order
	 */
	private static List<String> sortByCommaSemicolon(List<String> conceptNames) {
		List<String> noComma = new ArrayList<String>();
		List<String> yesComma = new ArrayList<String>();
		
		for (String conceptName : conceptNames) {
			// A stable split: the relative order inside each group is unchanged.
			if (conceptName.contains(",") || conceptName.contains(";")) {
				yesComma.add(conceptName);
			} else {
				noComma.add(conceptName);
			}
		}

		List<String> combined = new ArrayList<String>(noComma);
		combined.addAll(yesComma);
		return combined;
	}
	
	/**
	 * Returns a standardized version of the given concept name
	 * 
	 * @param conceptName
	 * @return A standardized version of the given concept name
	 */
	private static String standardizeConceptName(String conceptName) {
		String conceptNameAltered = conceptName;

		if (!ProcessUpperLowerCase.moreThanCamelCase(conceptName)) { // Lowercase unless the name has more upper case than camel case
			conceptNameAltered = conceptNameAltered.toLowerCase();
		}

		// Every character other than an ASCII letter or digit becomes a space, so accented letters
		// split words. A name made only of such characters ends up empty.
		conceptNameAltered = conceptNameAltered.replaceAll("[^a-zA-Z0-9]", " ");
		conceptNameAltered = conceptNameAltered.replaceAll("\\s+", " ");
		conceptNameAltered = conceptNameAltered.trim();
		
		return conceptNameAltered;
	}
	
	/**
	 * Returns true if this check indicates that processing on the parameter CUI should be performed; otherwise false
	 * 
	 * @param cui
	 * @return True if we are limiting results to disorders, and this CUI indicates a disorder, or if we are not limiting results to disorders; false otherwise
	 */
	private static boolean wantToProcess(String cui) {
		boolean returnBool = true;
		
		if (disoOnly) {
			returnBool = false;
			List<String> semanticTypes = LookupSemanticType.lookup(cui);
			List<String> semanticGroups = LookupSemanticGroup.lookup(semanticTypes);
			// When disoOnly is false every CUI is processed without any lookup.
			if (semanticGroups.contains("DISO")) {
				returnBool = true;
			}
		}
		
		return returnBool;
	}

	/**
	 * Generates the entity names using the settings given on the command line
	 * 
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		Properties settings = CommandLineArguments.getSettings(args);
		generate(settings);

	}
}
