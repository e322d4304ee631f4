/*
 * Finds dictionary concepts mentioned in free text by string similarity.
 * extractGroupsOfConsecutiveWords cuts the input at spaces and hyphens into runs of up to
 * maxNumberOfWords words and records each run's character offsets in the input.
 * lookupGroupsOfConsecutiveWordsToMakeTextMentions sends each run to LookupMinHash.lookup and
 * turns every run with at least one match into a TextMention holding one CanonicalEntity per
 * match. initialize must run first, because it sets the run length limit and loads the MinHash and
 * trigram data that the lookups read. process chains the two steps; main does the same over fixed
 * sentences and can narrow each mention to its most common sense.
 */
package mpii.biotm.bebe.stringsim;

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
import mpii.biotm.bebe.bean.CanonicalEntity;
import mpii.biotm.bebe.bean.Entity;
import mpii.biotm.bebe.bean.Span;
import mpii.biotm.bebe.bean.TextMention;
import mpii.biotm.util.ProcessNonAlphanumericCharacter;
import mpii.biotm.util.ProcessNonStandardEntity;
import mpii.biotm.util.ProcessStopWord;
import mpii.biotm.wrapper.umls.LookupMostCommonSenseCui;

import org.apache.commons.lang3.CharUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.javatuples.Triplet;

public class LookupEntities {

	protected static final Logger logger = Logger.getLogger(LookupEntities.class);

	public static final String DICTIONARY = "UMLS";
	public static final String ENTITY_SELECTION_CRITERION = "string similarity";
	/**
	 * Upper bound on words per group. It stays -1 until initialize runs, and with -1 the group
	 * loop in extractGroupsOfConsecutiveWords never runs, so no groups are produced.
	 */
	private static int maxNumberOfWords = -1;
	public static final String TEXT_MENTION_SELECTION_CRITERION = "consecutive words";
	/**
	 * Read only by main, which then loads LookupMostCommonSenseCui and keeps just the entity whose
	 * id equals the most common sense CUI.
	 */
	public static boolean useMostCommonSense = true;

	/**
	 * Returns true as soon as a false element is seen, and false for an empty list. Used to
	 * require that a word group is not made entirely of stop words or entirely of empty words.
	 */
	private static boolean atLeastOneFalse(List<Boolean> inputList) {
		boolean foundFalse = false;
		for (int i=0; !foundFalse && i<inputList.size(); i++) {
			if (inputList.get(i) == false) {
				foundFalse = true;
			}
		}
		return foundFalse;
	}

	/**
	 * Returns (start inclusive, end exclusive, original text) for every accepted group of 1 to
	 * maxNumberOfWords consecutive words, sorted by Span order, with a duplicate span kept once.
	 * Offsets index into inputString, not into the simplified words.
	 */
	private static List<Triplet<Integer, Integer, String>> extractGroupsOfConsecutiveWords(String inputString) {

		List<Triplet<Integer, Integer, String>> returnList = new ArrayList<Triplet<Integer, Integer, String>>();

		// Splitting on a single space or hyphen char keeps empty strings for repeated separators,
		// so each word's start offset can be rebuilt by adding its length plus one separator. For
		// example, "high blood pressure" gives starts 0, 5, 11 and ends 4, 10, 19.
		List<String> wordsInInputString = Arrays.asList(inputString.split("[ \\-]"));
		int numberOfWordsInInputString = wordsInInputString.size();

		List<Integer> startChars = new ArrayList<Integer>();
		List<Integer> endChars = new ArrayList<Integer>();

		int nextStartChar = 0;
		for (int i=0; i<numberOfWordsInInputString; i++) {
			startChars.add(nextStartChar);
			endChars.add(nextStartChar + wordsInInputString.get(i).length());
			nextStartChar += wordsInInputString.get(i).length() + 1;
		}

		for (int wordNumber=0; wordNumber<wordsInInputString.size(); wordNumber++) {

			String word = wordsInInputString.get(wordNumber);
			Triplet<String, Integer, Integer> simplifiedWord = SimplifyString.simplify(word);
			int numberOfCharsThrownAwayAtStart = simplifiedWord.getValue1();
			int numberOfCharsThrownAwayAtEnd = simplifiedWord.getValue2();

			// SimplifyString reports how many chars it dropped at each end of the word, and the
			// word's span is narrowed by the same amounts. For example, a word at 11..20 with one
			// char dropped at the end becomes 11..19, so the substring later cut from inputString
			// leaves that char out.
			if ((numberOfCharsThrownAwayAtStart != 0) || (numberOfCharsThrownAwayAtEnd != 0)) {

				if (numberOfCharsThrownAwayAtStart != 0) {
					int originalStartChar = startChars.get(wordNumber);
					startChars.set(wordNumber, originalStartChar + numberOfCharsThrownAwayAtStart);
				}

				if (numberOfCharsThrownAwayAtEnd != 0) {
					int originalEndChar = endChars.get(wordNumber);
					endChars.set(wordNumber, originalEndChar - numberOfCharsThrownAwayAtEnd);
				}

				// The simplified form replaces the word, and it is what the stop word, empty and
				// length checks below look at.
				wordsInInputString.set(wordNumber, simplifiedWord.getValue0());

			}

		}

		List<Boolean> isStopWord = new ArrayList<Boolean>();
		List<Boolean> isEmptyWord = new ArrayList<Boolean>();

		for (int wordNumber=0; wordNumber<wordsInInputString.size(); wordNumber++) {

			String word = wordsInInputString.get(wordNumber);

			if (ProcessStopWord.isStopWord(word)) {
				isStopWord.add(true);
			} else {
				isStopWord.add(false);
			}

			if (word.isEmpty()) {
				isEmptyWord.add(true);
			} else {
				isEmptyWord.add(false);
			}

		}

		Set<Span> characterSpans = new HashSet<Span>();
		Map<Span, String> spansToStrings = new HashMap<Span, String>();

		// For n words there are size-n+1 start positions, so a group longer than the sentence gets
		// none.
		for (int numberOfWords=1; numberOfWords<=maxNumberOfWords; numberOfWords++) {

			for (int startWord=0; startWord<(numberOfWordsInInputString - numberOfWords + 1); startWord++) {

				List<String> simplifiedWords = wordsInInputString.subList(startWord, startWord+numberOfWords);
				String simplifiedWordsAsString = StringUtils.join(simplifiedWords, " ");
				// Empty words joined with single spaces leave runs of spaces, which are collapsed
				// here so the length check counts text rather than gaps.
				simplifiedWordsAsString = simplifiedWordsAsString.replaceAll("\\s+", " ");

				Span groupSpan;
				int startCharOfFirstWord = startChars.get(startWord);
				int endCharOfLastWord = endChars.get(startWord+numberOfWords-1);
				String originalSubString = inputString.substring(startCharOfFirstWord, endCharOfLastWord);

				// A group is kept only when its first and last words are neither stop words nor
				// empty, its simplified text is at least 3 chars, and the original substring has
				// no punctuation inside it. For example, "diabetes, oh" fails the last test
				// because of the comma.
				if (	(! isStopWord.get(startWord)) &&
						(! isEmptyWord.get(startWord)) &&
						(! isStopWord.get(startWord+numberOfWords-1)) &&
						(! isEmptyWord.get(startWord+numberOfWords-1)) &&
						atLeastOneFalse(isStopWord.subList(startWord, startWord+numberOfWords)) &&
						atLeastOneFalse(isEmptyWord.subList(startWord, startWord+numberOfWords)) &&
						simplifiedWordsAsString.length() >= 3 &&
						!hasPunctuationInMiddle(originalSubString))
				{

					groupSpan = new Span(startCharOfFirstWord, endCharOfLastWord);

					characterSpans.add(groupSpan);
					spansToStrings.put(groupSpan, originalSubString);

				}

			}

		}

		// Sorting gives callers the groups in Span's natural order, whatever the hash set's
		// iteration order.
		List<Span> orderedCharacterSpans = new ArrayList<Span>(characterSpans);
		Collections.sort(orderedCharacterSpans);

		for (Span characterSpan : orderedCharacterSpans) {
			returnList.add(new Triplet<Integer, Integer, String>(characterSpan.getStart(), characterSpan.getEnd(), spansToStrings.get(characterSpan)));
		}

		return returnList;

	}

	/**
	 * Returns true if, after trimming with ProcessNonAlphanumericCharacter.trimLeadingTrailing,
	 * any ASCII char is not alphanumeric, not a space per ProcessNonStandardEntity.isSpace, and
	 * not a period, apostrophe or hyphen. Non-ASCII chars are never counted, and an empty trimmed
	 * string gives false.
	 */
	private static boolean hasPunctuationInMiddle(String inputString) {

		boolean returnBool = false;

		String copyString = inputString;
		copyString = ProcessNonAlphanumericCharacter.trimLeadingTrailing(copyString);

		if (!copyString.isEmpty()) {
			for (int i=0; !returnBool && i<copyString.length(); i++) {
				char c = copyString.charAt(i);
				if (CharUtils.isAscii(c) && !CharUtils.isAsciiAlphanumeric(c) && !ProcessNonStandardEntity.isSpace(c) && (c != '.') && (c != '\'') && (c != '-')) {
					returnBool = true;
				}
			}
		}

		return returnBool;

	}

	/**
	 * Must run before process or any lookup. A missing or non-numeric max-words property makes
	 * Integer.valueOf throw NumberFormatException. LookupMinHash.initialize itself also restores
	 * the trigram data.
	 */
	public static void initialize(Properties settings) throws IOException {
		maxNumberOfWords = Integer.valueOf(settings.getProperty("bebe_string_sim_max_number_of_consecutive_words"));
		LookupMinHash.initialize(settings);
		ProcessCharacterTrigram.initializeByRestoringData(settings);
	}

	/**
	 * A group whose text has no MinHash match at or above the Jaccard threshold is dropped, so the
	 * result can be shorter than the input. Each match triplet is (CUI, concept name, Jaccard
	 * similarity) and becomes one CanonicalEntity.
	 */
	private static List<TextMention> lookupGroupsOfConsecutiveWordsToMakeTextMentions(List<Triplet<Integer, Integer, String>> groupsOfConsecutiveWords, int sentenceNumber) {

		List<TextMention> returnList = new ArrayList<TextMention>();

		for (int groupNumber=0; groupNumber<groupsOfConsecutiveWords.size(); groupNumber++) {

			int startChar = groupsOfConsecutiveWords.get(groupNumber).getValue0(); // Inclusive
			int endChar = groupsOfConsecutiveWords.get(groupNumber).getValue1(); // Exclusive
			String string = groupsOfConsecutiveWords.get(groupNumber).getValue2();

			List<Triplet<String, String, Double>> matches = LookupMinHash.lookup(string);

			// If at least one match to a UMLS entity...
			if (matches.size() > 0) {

				List<Span> charSpans = new ArrayList<Span>();
				charSpans.add(new Span(startChar, endChar));
				List<String> selectionCriteria = new ArrayList<String>();
				selectionCriteria.add(TEXT_MENTION_SELECTION_CRITERION);

				TextMention textMention = new TextMention(sentenceNumber, charSpans, string, selectionCriteria, new ArrayList<Entity>());

				for (Triplet<String, String, Double> match : matches) {
					CanonicalEntity canonicalEntity = new CanonicalEntity(DICTIONARY, match.getValue0(), match.getValue1(), match.getValue2(), ENTITY_SELECTION_CRITERION);
					textMention.addEntity(canonicalEntity);
				}

				// Entities are put in their own natural ordering after all matches are added.
				Collections.sort(textMention.getEntities());

				returnList.add(textMention);

			}

		}

		return returnList;

	}

	public static List<TextMention> process(String inputString) {
		// A single string has no sentence index, so -1 is stored in every mention.
		int sentenceNumber = -1;
		List<Triplet<Integer, Integer, String>> groupsOfConsecutiveWords = extractGroupsOfConsecutiveWords(inputString);
		List<TextMention> textMentions = lookupGroupsOfConsecutiveWordsToMakeTextMentions(groupsOfConsecutiveWords, sentenceNumber);
		return textMentions;
	}

	public static void main(String[] args) throws Exception {

		List<String> sentences = new ArrayList<String>();
		sentences.add("My horoscope says I have diabetes, oh no!");
		sentences.add("But I thought you have high blood pressure?");
		sentences.add("Oh well, now I have both have diabetes and high blood pressure.");

		Properties settings = CommandLineArguments.getSettings(args);

		initialize(settings);

		if (useMostCommonSense) {
			LookupMostCommonSenseCui.initialize(settings);
		}

		for (int sentenceNumber=0; sentenceNumber<sentences.size(); sentenceNumber++) {

			String sentence = sentences.get(sentenceNumber);

			List<Triplet<Integer, Integer, String>> groupsOfConsecutiveWords = extractGroupsOfConsecutiveWords(sentence);
			List<TextMention> textMentions = lookupGroupsOfConsecutiveWordsToMakeTextMentions(groupsOfConsecutiveWords, sentenceNumber);

			if (useMostCommonSense) {

				for (TextMention textMention : textMentions) {

					String conceptName = textMention.getText();
					String mostCommonSenseCui = LookupMostCommonSenseCui.lookupReturnCui(conceptName);

					// An empty CUI means no most common sense was found, and a CUI that is not
					// among the candidates leaves the mention's entities unchanged. Only a hit
					// reduces the list to that one entity.
					if (!mostCommonSenseCui.isEmpty()) {

						List<CanonicalEntity> entities = textMention.getCanonicalEntities();
						int mostCommonSenseEntityIndex = -1;

						boolean found = false;
						for (int i=0; !found && i<entities.size(); i++) {
							String cuiOfThisEntity = entities.get(i).getId();
							if (mostCommonSenseCui.equals(cuiOfThisEntity)) {
								found = true;
								mostCommonSenseEntityIndex = i;
							}
						}
						if (mostCommonSenseEntityIndex >= 0) {
							List<Entity> onlyOneEntity = new ArrayList<Entity>();
							onlyOneEntity.add(entities.get(mostCommonSenseEntityIndex));
							textMention.setEntities(onlyOneEntity);
						}

					}

				}

			}

			logger.debug("--------------- Sentence " + sentenceNumber + " ---------------");

			for (int textMentionNumber=0; textMentionNumber<textMentions.size(); textMentionNumber++) {
				logger.debug("----- Text Mention " + textMentionNumber + " -----");
				logger.debug(textMentions.get(textMentionNumber));
			}

		}

	}

}
