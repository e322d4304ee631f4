/*
 * Answers whether a word is an English stop word by lower-casing it and looking it up in one fixed
 * set of function words, built once when the class loads.
 */
package mpii.biotm.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Recognizes English stop words: articles, pronouns, prepositions,
 * conjunctions, auxiliary verbs and other function words.
 * 
 */
public class ProcessStopWord
{
	/**
	 * Every entry is lower case, which is what lets isStopWord match "The" or "AND" after
	 * lower-casing; an entry written with a capital letter could never match.
	 */
	private static final Set<String> stopWords = new HashSet<String>(Arrays.asList(
		"a", "about", "above", "after", "again", "against", "all", "also", "am", "an", "and", "any",
		"are", "as", "at", "be", "because", "been", "before", "being", "below", "between", "both",
		"but", "by", "can", "could", "did", "do", "does", "doing", "down", "during", "each", "either",
		"else", "even", "ever", "every", "few", "for", "from", "further", "had", "has", "have",
		"having", "he", "her", "here", "hers", "herself", "him", "himself", "his", "how", "however",
		"i", "if", "in", "into", "is", "it", "its", "itself", "just", "may", "me", "might", "more",
		"most", "must", "my", "myself", "neither", "no", "nor", "not", "now", "of", "off", "oh", "on",
		"once", "only", "or", "other", "ought", "our", "ours", "ourselves", "out", "over", "own",
		"same", "shall", "she", "should", "so", "some", "such", "than", "that", "the", "their",
		"theirs", "them", "themselves", "then", "there", "these", "they", "this", "those", "through",
		"thus", "to", "too", "under", "until", "up", "upon", "us", "very", "was", "we", "well", "were",
		"what", "when", "where", "whether", "which", "while", "who", "whom", "whose", "why", "will",
		"with", "within", "without", "would", "yes", "yet", "you", "your", "yours", "yourself",
		"yourselves"));

	//////////////////////////////////////////////////////////////////////////////
	// Public static methods
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * True if the word is an English stop word, ignoring case.
	 */
	public static boolean isStopWord(String word)
	{
		// Example: "The" lower-cases to "the" and is found, giving true; "Diabetes" becomes
		// "diabetes", which is not in the set, so false. A null word throws NullPointerException
		// at the toLowerCase call.
		return stopWords.contains(word.toLowerCase());
	}
}
