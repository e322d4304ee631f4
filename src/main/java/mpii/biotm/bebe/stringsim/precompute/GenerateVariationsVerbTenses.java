package mpii.biotm.bebe.stringsim.precompute;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.POS;
import edu.northwestern.at.utils.corpuslinguistics.inflector.Person;
import edu.northwestern.at.utils.corpuslinguistics.inflector.VerbTense;
import edu.northwestern.at.utils.corpuslinguistics.inflector.conjugator.EnglishConjugator;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import mpii.biotm.util.ReadFromFile;
import mpii.biotm.wrapper.umls.LookupSemanticGroup;
import mpii.biotm.wrapper.umls.LookupSemanticType;

import org.apache.log4j.Logger;

/**
 * Given UMLS, find its variations using the morphology of
 * their verbs
 */
public class GenerateVariationsVerbTenses {

	protected static final Logger logger = Logger
			.getLogger(GenerateVariationsVerbTenses.class);
	
	// Tools
	private static Set<String> allConceptNamesInLowerCase = null; // For fast lookup
	/**
	 * These fields are set by generate and read by the helper methods, which must not run before
	 * it.
	 */
	private static EnglishConjugator conjugator = null;
	private static Map<String, String> cuisToSemanticGroups = null;
	private static IDictionary dictionary = null;
	private static List<POS> poses = new ArrayList<POS>();
	static {
		poses.add(POS.ADJECTIVE);
		poses.add(POS.ADVERB);
		poses.add(POS.NOUN);
		poses.add(POS.VERB);
	}

	/**
	 * Given verb in their infinitive form, look for its missing verb tenses
	 * and return them.
	 * 
	 * @param infinitive infinitive form of the verb
	 * @return all missing verb tenses of the verb and base word
	 */
	private static List<String> findMissingVerbTenses(String infinitive) {
		List<String> returnList = new ArrayList<String>();
		
		// Find the third person
		String presentThirdPerson = conjugator.conjugate(infinitive, VerbTense.PRESENT,
				Person.THIRD_PERSON_SINGULAR);

		// Find the gerund (sometimes they look similar to present form)
		String gerund = conjugator.conjugate(infinitive, VerbTense.PRESENT_PARTICIPLE,
				Person.FIRST_PERSON_SINGULAR);
			
		// Find past form 
		String past = conjugator.conjugate(infinitive, VerbTense.PAST,
				Person.FIRST_PERSON_SINGULAR);
		
		// Find past participle
		String pastParticiple = conjugator.conjugate(infinitive, VerbTense.PAST_PARTICIPLE,
				Person.FIRST_PERSON_SINGULAR);
		
		// uniquify all forms and only add those forms not already in UMLS
		if (allConceptNamesInLowerCase.contains(infinitive) == false) {
			returnList.add(infinitive);
		}
		// This de-duplicates forms that coincide. "walked" is both the past and the past
		// participle and is added once.
		if (allConceptNamesInLowerCase.contains(presentThirdPerson) == false
				&& returnList.contains(presentThirdPerson) == false) {
			returnList.add(presentThirdPerson);
		}
		if (allConceptNamesInLowerCase.contains(gerund) == false
				&& returnList.contains(gerund) == false) {
			returnList.add(gerund);
		}
		if (allConceptNamesInLowerCase.contains(past) == false
				&& returnList.contains(past) == false) {
			returnList.add(past);
		}
		if (allConceptNamesInLowerCase.contains(pastParticiple) == false
				&& returnList.contains(pastParticiple) == false) {
			returnList.add(pastParticiple);
		}
		return returnList;
	}

	/**
	 * Given word, check if it is a verb, find its infinitive and return the
	 * verb forms to be added.
	 * @param word word to check if it is a verb 
	 * @return Verb tenses of word if it is a verb, empty list otherwise
	 */
	private static List<String> findVerbTenses(String word) {
		List<String> returnList = new ArrayList<String>();
		
		String modifiedWord = word.toLowerCase();
		// Only consider words that contain a vowel or y
		if (modifiedWord.contains("a") || modifiedWord.contains("e")
				|| modifiedWord.contains("i") || modifiedWord.contains("o")
				|| modifiedWord.contains("u") || modifiedWord.contains("y")) {

			modifiedWord = getInfinitive(modifiedWord);
			
			// modified word could be a verb
			if (!modifiedWord.isEmpty()) {
				returnList = findMissingVerbTenses(modifiedWord);
			}
		}
		return returnList;
	}

	public static Map<String, List<String>> generate(Properties settings, Map<String, List<String>> cuisToConceptNames) throws Exception {
		Map<String, List<String>> returnMap = new HashMap<String, List<String>>();

		String wordNetDir = settings.getProperty("wordnet_directory");
		// The WordNet directory is opened as a local file URL and closed at the end of generate.
		URL url = new URL("file", null, wordNetDir);
		dictionary = new Dictionary(url);
		dictionary.open();
		
		conjugator = new EnglishConjugator();		
		allConceptNamesInLowerCase = new HashSet<String>();
		
		
		// Add all original concept names in UMLS to set for fast lookup
		for (String cui : cuisToConceptNames.keySet()) {
			for (String conceptName : cuisToConceptNames.get(cui)) {
				allConceptNamesInLowerCase.add(conceptName.toLowerCase());
			}
		}
		
		// This must run before the loop, because isPossiblyVerb reads the group map.
		populateSemanticGroups(settings);		
		
		for (String cui : cuisToConceptNames.keySet()) {
			if (isPossiblyVerb(cui)) {
				List<String> verbTensesOfCui = new ArrayList<String>();
				for (String conceptName : cuisToConceptNames.get(cui)) {
					// Only single alphabetic words qualify. "Running" does, and "Heart rate" does
					// not.
					if (isSingleWord(conceptName)) {
						List<String> verbTenses = findVerbTenses(conceptName);
						for (String verbTense : verbTenses) {
							// This de-duplicates across names of one CUI. "Cough" and "Coughing"
							// produce the same forms.
							if (!verbTensesOfCui.contains(verbTense)) {
								verbTensesOfCui.add(verbTense);
							}
						}
					}
				}
				if (!verbTensesOfCui.isEmpty()) {
					returnMap.put(cui, verbTensesOfCui);
				}
			}
		}
		
		
		dictionary.close();
		
		return returnMap;
	}

	/**
	 * Given word, find its infinitive (base) form 
	 * @param word
	 * @return Infinitive form as if word is a verb; empty string if word is not a verb
	 */
	private static String getInfinitive(String word) {

		int length = word.length();
		
		/*
		 * 1) present third person singular
		 * e.g. Carries -> Carry
		 */
		if (word.endsWith("s") && wordNetHasVerb(word) == false) { // If it ends with s (unlike Process) and given base is in wordnet, 
																											// the base could be the infinitive 
			if (word.endsWith("ies")) {
				word = word.substring(0, length - 3);
				word += "y";
				length -= 3;
				if (wordNetHasVerb(word) == false) {
					word = "";
				}
			} else {
				word = word.substring(0, length - 1);
				length--;
				if (wordNetHasVerb(word) == false) { // Word is no infinitive -> Word is verb form or not a verb at all			
					word = "";
				}
			}
		} 
		/*
		 * 2) ing
		 * Removing ing may produce an infinitive or not in WordNet, e.g. Carrying -> Carry or Refunding -> Refund 
		 * CAUTION: Running -> Runn (Double removal)
		 */
		else if (word.endsWith("ing") && length >= 5 && wordNetHasVerb(word) == false) { // If it ends with ing (unlike Bring)
																							// remove ing and check if wordNet contains it then return it
			word = word.substring(0, length - 3);
			length -= 3;

			if (wordNetHasVerb(word) == false) { // Word is no infinitive -> word is not verb at all or is a gerund
				String lastChar = word.substring(length - 1, length);
				String secondToLastChar = word.substring(length - 2, length - 1);
				// Is it a double? Running -> Runn -> Run
				if (lastChar.equals(secondToLastChar)) {
					word = word.substring(0, length - 1);
					if (wordNetHasVerb(word) == false) {
						word = "";
					}
				} else { // No doubled last letter: add the removed e back, Ulcerating -> Ulcerat -> Ulcerate
					word += "e";
					if (wordNetHasVerb(word) == false) {
						word = "";
					}
				}
			}
		} 
		/*
		 * 3) ed
		 * past singular, past participle 
		 * Removing ed may produce an infinitive (WordNet contains it) or not
		 * -> if not, add e
		 */
		else if (word.endsWith("ed") && length > 2 && wordNetHasVerb(word) == false) { // If it ends with ed (unlike Need) remove ed and check if
			// word is returned then return word otherwise return word + e
			word = word.substring(0, length - 2);
			length -= 2;

			// Word is an infinitive after removing ed situated at the end
			if (wordNetHasVerb(word) == false) {
				word += "e"; // Add the removed e back
				length++;
				if (wordNetHasVerb(word) == false) { // Word + e is no infinitive as well: undo a doubled
					// last letter, Stopped -> Stopp -> Stop, or else word is not a verb at all
					String stem = word.substring(0, length - 2);
					if (length > 2 && word.charAt(length - 2) == word.charAt(length - 3) && wordNetHasVerb(stem)) {
						word = stem;
					} else {
						word = "";
					}
				}
			}
		} else { // Word could be an infinitive then or is not a verb at all
			
			// A word with none of these endings is kept only if it is itself a verb in WordNet.
			if (wordNetHasVerb(word) == false) {
				word = "";
			}

		}
		return word;
	}

	/**
	 * Only concept names with these semantic groups are possible to be a verb
	 * 
	 * @param cui of the single word concept name
	 * @return true if possibly a verb, false otherwise
	 */
	private static boolean isPossiblyVerb(String cui) {
		boolean returnBool = false;
		
		String semanticGroup = cuisToSemanticGroups.get(cui);
		// A CUI whose group is outside these five is never conjugated.
		if (semanticGroup.equalsIgnoreCase("Activities & Behaviors")
				|| semanticGroup.equalsIgnoreCase("Concepts & Ideas")
				|| semanticGroup.equalsIgnoreCase("Phenomena")
				|| semanticGroup.equalsIgnoreCase("Physiology")
				|| semanticGroup.equalsIgnoreCase("Procedures")) {
			returnBool = true;
		}

		return returnBool;
	}

	private static boolean isSingleWord(String inputString) {
		return inputString.matches("^[a-zA-Z]+$");
	}
	
	/**
	 * Populate the map from CUIs to semantic groups using the MRSTY file
	 * @param settings
	 * @throws IOException 
	 */
	private static void populateSemanticGroups(Properties settings) throws IOException {
		cuisToSemanticGroups = new HashMap<String, String>();
				
		String mrstyFilename = settings.getProperty("umls_mrsty_filename");
		List<String> inputLines = ReadFromFile.readFileToListOfStrings(mrstyFilename);

		for (String inputLine : inputLines) {
			// Fields are pipe-separated, with the CUI first and the TUI second. A CUI listed on
			// several lines keeps a group that can hold verbs once one of its lines gives one.
			List<String> tokens = Arrays.asList(inputLine.split("\\|"));
			String cui = tokens.get(0);
			String tui = tokens.get(1);

			String semanticType = LookupSemanticType.lookupViaTui(tui);
			String semanticGroup = LookupSemanticGroup.getFullName(LookupSemanticGroup.lookup(semanticType));

			if (cuisToSemanticGroups.get(cui) == null || isPossiblyVerb(cui) == false) {
				cuisToSemanticGroups.put(cui,  semanticGroup);
			}
		}
	}
	
	private static boolean wordNetHasVerb(String word) {
		// WordNet input words are in lower case
		if (dictionary.getIndexWord(word, POS.VERB) != null) {
			return true;
		}
		return false;
	}
}
