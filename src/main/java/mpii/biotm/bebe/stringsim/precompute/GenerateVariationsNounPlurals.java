package mpii.biotm.bebe.stringsim.precompute;

import edu.stanford.nlp.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import mpii.biotm.wrapper.morphadorner.WordPluralizer;
import mpii.biotm.wrapper.wordnet.WordNetDictionary;

import org.apache.commons.lang3.CharUtils;
import org.apache.log4j.Logger;

/**
 * Given UMLS, find its variations using the morphology of
 * their nouns
 */
public class GenerateVariationsNounPlurals {

	protected static final Logger logger = Logger
			.getLogger(GenerateVariationsNounPlurals.class);

	/**
	 * Shared with detectPlurals and rebuilt by each generate call, so generate must run before any
	 * plural detection. It holds lower-cased names only.
	 */
	private static Set<String> allConceptNamesInLowerCase = null; // For fast lookup

	/**
	 * Keep the concept names ending in an English noun, drop singular/plural
	 * pairs and plural forms, and generate the plural forms of the remaining
	 * singular concept names that are not already known.
	 * @param conceptNames concept names of one CUI; can be altered for performance
	 * @return the newly generated plural forms
	 */
	private static List<String> detectPlurals(List<String> conceptNames) {
		List<String> returnList = new ArrayList<String>();

		// Keep only phrases that consist of english characters
		// and whose last word is a noun
		int i = 0;
		// Names are removed in place. The index advances only when a name is kept, so the list is
		// scanned without skipping the element that shifts into the freed slot.
		while (i < conceptNames.size()) {
			String entireString = conceptNames.get(i);
			List<String> words = splitIntoWords(entireString);
			// A name with no word characters has no last word to test or pluralize, so it is
			// dropped here. Every name that survives this loop has at least one word, and later
			// steps rely on that.
			if (words.size() == 0) { // All characters are non-alphabetic
				conceptNames.remove(i);
				continue;
			}
			String lastWord = words.get(words.size() - 1);
			// Both last char and last word have to be alphabetic
			if (lastCharIsAlpha(entireString) && StringUtils.isAlpha(lastWord)) {
				// entire phrase has to be in english
				// Last word has to be an english noun
				if (isEnglish(entireString) && isEnglishNoun(lastWord)) {
					i++;
					continue;
				}
			}

			// Otherwise remove it
			conceptNames.remove(i);
		}

		// Remove some pairs like of Cough and Coughs or Pulmonary Nodule and
		// Pulmonary Nodules
		if (conceptNames.size() > 0) {
			// This returns a new list, so the caller's copy no longer tracks conceptNames from
			// here on.
			conceptNames = removeSingularPluralPairs(conceptNames);

			// Remove the remaining plural forms
			conceptNames = removePlural(conceptNames);

			// Generate the equivalent plural forms and add them to list
			// Note conceptNames contain only singular forms at this point
			for (String conceptName : conceptNames) {
				String pluralConceptName = getPluralForm(conceptName);
				/*
				 * Some of the plural forms generated for new concept names are
				 * already in UMLS. Any plural form that already exist in UMLS
				 * should not be added as a new plural form
				 */

				// Use lower case comparison to avoid expensive checks for every
				// concept name in UMLS
				// which is in millions
				String pluralConceptNameInLowerCase = pluralConceptName.toLowerCase();
				// The check against lower-cased names means "Pulmonary Nodules" counts as existing
				// if "pulmonary nodules" is anywhere in the set, including plurals already
				// produced for earlier CUIs.
				if (allConceptNamesInLowerCase.contains(pluralConceptNameInLowerCase) == false) {
					returnList.add(pluralConceptName);
				}
			}
		}

		return returnList;
	}

	public static Map<String, List<String>> generate(Properties settings, Map<String, List<String>> cuisToConceptNames) throws IOException {
		Map<String, List<String>> returnMap = new HashMap<String, List<String>>();

		String wordNetDir = settings.getProperty("wordnet_directory");
		allConceptNamesInLowerCase = new HashSet<String>();

		WordNetDictionary.initialize(wordNetDir);
		WordPluralizer.initialize();

		// Add all original concept names in UMLS to set for fast lookup
		for (String cui : cuisToConceptNames.keySet()) {
			for (String conceptName : cuisToConceptNames.get(cui)) {
				allConceptNamesInLowerCase.add(conceptName.toLowerCase());
			}
		}

		for (String cui : cuisToConceptNames.keySet()) {
			// detectPlurals removes entries from its argument, so it gets a copy and the input map
			// stays unchanged.
			List<String> copyOfConceptNames = new ArrayList<String>(cuisToConceptNames.get(cui));
			List<String> pluralConceptNames = detectPlurals(copyOfConceptNames);
			
			/*
			 * Add the newly generated plural forms to allConceptNamesInLowerCase
			 * so that they are not generated again for other CUIs.
			 */
			if (!pluralConceptNames.isEmpty()) {
				// Only CUIs with at least one new plural get an entry.
				returnMap.put(cui, pluralConceptNames); 
				for (String pluralConceptName : pluralConceptNames) {
					// Whichever CUI the loop visits first keeps a given plural, and later CUIs
					// skip it.
					allConceptNamesInLowerCase.add(pluralConceptName.toLowerCase());
				}
			}
		}
		
		return returnMap;
	}

	/**
	 * Find the indexes of all words that form a singular/plural pair with
	 * another word of the list.
	 * @param words words to compare
	 * @return indexes of both words of every singular/plural pair
	 */
	private static List<Integer> getIndexesOfSingularPluralPairs(List<String> words) {
		// This is a set because one word can be the partner of several singulars. Duplicate
		// indexes would make removeElementsOfIndexes delete extra, unrelated lists.
		Set<Integer> indexes = new HashSet<Integer>();

		// For every pair of words w and w'
		for (int i = 0; i < words.size(); i++) {
			boolean iWordHasPluralJWord = false;
			String iWord = words.get(i);
			// Only singular words can have a plural partner
			if (isSingular(iWord) == true) {
				for (int j = 0; j < words.size(); j++) {
					if (i != j) {
						String jWord = words.get(j);
						// Check if jWord is a plural form of iWord
						if (isSingularPluralPair(iWord, jWord) == true) {
							indexes.add(j);
							iWordHasPluralJWord = true;
						}
					}
				}
			}

			// Add i if it has a plural partner
			if (iWordHasPluralJWord == true) {
				indexes.add(i);
			}
		}
		return new ArrayList<Integer>(indexes);
	}

	private static String getPluralForm(String inputString) {
		List<String> words = splitIntoWords(inputString);
		// Needs at least one word. detectPlurals only passes names that passed the word filter.
		String lastWord = words.get(words.size() - 1);
		// Words are split on non-word characters and rejoined with single spaces. Hyphens and
		// apostrophes become spaces, and the last word is pluralized in lower case.
		String pluralLastWord = WordPluralizer.pluralize(lastWord.toLowerCase());
		words.set(words.size() - 1, pluralLastWord);
		return StringUtils.join(words, " ");
	}

	private static boolean isEnglish(String inputString) {
		// Only ASCII letters and a few separator characters pass. Digits and accented letters
		// fail.
		return inputString.matches("^[a-zA-Z-' ]+$");
	}

	/**
	 * Given a word, possibly plural, decide if it is a noun in english, 
	 * e.g. Leukopoieses
	 * @param word Word to check
	 * @return True if true English noun, false otherwise
	 */
	private static boolean isEnglishNoun(String word) {
		boolean returnBool = false;
		word = word.toLowerCase();

		if (!word.isEmpty()) {
			int length = word.length();
			// Words shorter than three letters are never nouns. The s and es retries need at least
			// four and five letters, so a stem of three letters or more is always looked up.
			// Example: "coughs" is looked up, then "cough".
			if (length >= 3) {
				if (WordNetDictionary.isNoun(word)) {
					returnBool = true;
				}
			}

			// Remove last s and query the wordnet again
			if (!returnBool && word.endsWith("s") && length >= 4) { 
				String withoutS = word.substring(0, length - 1);
				if (WordNetDictionary.isNoun(withoutS)) {
					returnBool = true;
				}
			}

			// Remove last es and query the wordnet again
			if (!returnBool && word.endsWith("es") && length >= 5) {
				word = word.substring(0, length - 2);
				if (WordNetDictionary.isNoun(word)) {
					returnBool = true;
				}
			}
		}

		return returnBool;
	}

	private static boolean isSingular(String word) {
		boolean returnBool = true;
		word = word.toLowerCase();
		// A trailing "ss" stays singular, as in "abscess". Any other trailing s counts as plural.
		if (word.endsWith("s") && !word.endsWith("ss")) {
			returnBool = false;
		}
		return returnBool;
	}

	private static boolean isSingularPluralPair(String singularWord, String pluralWord) {
		boolean returnBool = false;
		singularWord = singularWord.toLowerCase();
		pluralWord = pluralWord.toLowerCase();

		// The comparison ignores case, and the suffix must be exactly "s" or "es". "cough" and
		// "coughing" are not a pair.
		if (pluralWord.startsWith(singularWord)) { // e.g. cough and coughs
			String suffix = pluralWord.substring(singularWord.length());
			if (suffix.equals("s") || suffix.equals("es")) {
				returnBool = true;
			}
		}
		return returnBool;
	}

	private static boolean lastCharIsAlpha(String inputString) {
		boolean returnBool = false;
		if (!inputString.isEmpty()) {
			char lastChar = inputString.charAt(inputString.length() - 1);
			// Only ASCII letters count, so a name ending in ")" or a digit is dropped.
			returnBool = CharUtils.isAsciiAlpha(lastChar);
		}
		return returnBool;
	}

	/**
	 * List of lists might have different sizes. Compute and return the longest one.
	 * @param listOfLists
	 * @return length of the longest inner list
	 */
	private static int lengthOfLongestList(List<List<String>> listOfLists) {
		int maxLength = 0;
		for (List<String> list : listOfLists) {
			if (list.size() > maxLength) {
				maxLength = list.size();
			}
		}
		return maxLength;
	}

	/**
	 * Remove the lists at the given indexes
	 * @param listsOfWords lists to remove from
	 * @param indexes indexes of the lists to be removed
	 * @return the remaining lists
	 */
	private static List<List<String>> removeElementsOfIndexes(List<List<String>> listsOfWords, List<Integer> indexes) {
		// Removal runs from the highest index down so earlier removals don't shift positions still
		// to be removed. This also reorders the caller's index list.
		Collections.sort(indexes);
		Collections.reverse(indexes);
		for (Integer i : indexes) { // Remove each element based on indexes
			// Unboxing is required. remove(Integer) would look for an equal element, while
			// remove(int) removes by position.
			int index = i;
			listsOfWords.remove(index);
		}

		return listsOfWords;
	}

	/**
	 * We need to remove occurrences like of Cough and Coughs or Pulmonary
	 * Nodule and Pulmonary Nodules. Note that Cough and Coughing or suppurative
	 * gingivitis and suppurative gingival won't be removed.
	 * 
	 * @param conceptNames
	 *            Input concept names
	 * @return concept names without singular/plural pairs
	 */
	private static List<String> removeSingularPluralPairs(List<String> conceptNames) {
		List<String> returnList = new ArrayList<String>();

		// Names that reach here are never empty. A single name cannot pair with anything, so it is
		// returned unchanged.
		if (conceptNames.size() != 1) { // At least two options for singular pair
			// Convert concept names to list of words
			List<List<String>> listsOfWords = new ArrayList<List<String>>();
			for (String conceptName : conceptNames) {
				listsOfWords.add(splitIntoWords(conceptName));
			}

			// Aggressive removal
			listsOfWords = removeSingularPluralPairsBasedOnLastWords(listsOfWords);
			
			// Computed once, after the last-word pass. Positions past the end of a shorter list
			// are filled in by the ith-word pass.
			int maxNumberOfWords = lengthOfLongestList(listsOfWords);
			
			// Do the same but for rest of words
			// This step might over-remove the items
			for (int i = 0; i < maxNumberOfWords; i++) {
				listsOfWords = removeSingularPluralPairsBasedOnIthWords(listsOfWords, i);
			}

			// Now that the list is filtered, convert it to string
			for (List<String> words : listsOfWords) {
				returnList.add(StringUtils.join(words, " "));
			}
		} else { // Already one option
			returnList.addAll(conceptNames);
		}
		return returnList;
	}

	/**
	 * Given a list of concept names, detect plural forms and remove them, 
	 * returning the list of singular forms.
	 * @param conceptNames concept names
	 * @return cleaned list
	 */
	private static List<String> removePlural(List<String> conceptNames) {
		int i = 0;
		while (i < conceptNames.size()) {
			// The test runs on the whole name, so only its final word decides. "Pulmonary Nodules"
			// is plural, and "Nodules Count" is singular.
			if (isSingular(conceptNames.get(i)) == true) {
				i++;
			} else {
				// It is plural. Remove it
				conceptNames.remove(i);
			}
		}
		return conceptNames;
	}

	/**
	 * Remove the lists whose ith words form singular/plural pairs
	 * @param listsOfWords all list of words
	 * @param i ith word of each list to be used in detection of plural vs. singular forms
	 * @return the remaining lists of words
	 */
	private static List<List<String>> removeSingularPluralPairsBasedOnIthWords(List<List<String>> listsOfWords, int i) {
		List<String> words = new ArrayList<String>();
		for (List<String> listOfWords : listsOfWords) {
			if (listOfWords.size() > i) {
				words.add(listOfWords.get(i));
			} else { // Add empty string if the list has no ith word
				// The placeholder keeps the position in words equal to the position in
				// listsOfWords. The indexes returned by the pair search then point at the right
				// lists.
				words.add("");
			}
		}

		// Based on ith words which ones need to be removed
		List<Integer> indexesToBeRemoved = getIndexesOfSingularPluralPairs(words);
		listsOfWords = removeElementsOfIndexes(listsOfWords, indexesToBeRemoved);
		return listsOfWords;
	}

	private static List<List<String>> removeSingularPluralPairsBasedOnLastWords(List<List<String>> listsOfWords) {
		// Last word of each list
		List<String> lastWords = new ArrayList<String>();
		for (List<String> listOfWords : listsOfWords) {
			// Each list is non-empty, because detectPlurals dropped names without words.
			lastWords.add(listOfWords.get(listOfWords.size() - 1));
		}

		// Based on last words which ones need to be removed
		List<Integer> indexesToBeRemoved = getIndexesOfSingularPluralPairs(lastWords);
		listsOfWords = removeElementsOfIndexes(listsOfWords, indexesToBeRemoved);
		return listsOfWords;
	}

	/**
	 * Input string is converted to list of words
	 * @param inputString
	 * @return non-empty words of the input string
	 */
	private static List<String> splitIntoWords(String inputString) {
		List<String> returnList = new ArrayList<String>();
		// Consecutive separators, as in "a - b", yield empty tokens, which are filtered below.
		List<String> words = StringUtils.split(inputString, "\\W");

		// Remove empty words, they are not valid
		for (String word : words) {
			if (!word.isEmpty()) {
				returnList.add(word);
			}
		}
		return returnList;
	}
}
