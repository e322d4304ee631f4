package mpii.biotm.wrapper.morphadorner;

import edu.northwestern.at.utils.corpuslinguistics.inflector.pluralizer.EnglishPluralizer;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/*
 * Singularize / pluralize a word according to regular grammar rules.
 */
public class WordPluralizer
{
	protected static final Logger logger = Logger
		.getLogger(WordPluralizer.class);

	/* ------------------------------------------------------------------
	  Private data
	   ------------------------------------------------------------------ */

	/* Flag indicating whether this class has been initialized. */
	private static boolean initialized = false;

	/* The pluralizer to use. */
	private static EnglishPluralizer pluralizer = null;

	/* ------------------------------------------------------------------
	  initialize
	   ------------------------------------------------------------------ */

	/**
	 * Initializes this class. Only the first call has an effect.
	 */
	public static void initialize()
	{
		// pluralize needs this to have run; before that pluralizer is null and pluralize throws
		// NullPointerException.
		if (!initialized)
		{
			pluralizer = new EnglishPluralizer();
			initialized = true;
		} // if
	} // method initialize

	/**
	 * Determines whether or not a noun is plural.
	 * 
	 * @param word
	 *          The noun to test
	 * @return true if a singular form can be derived by the rules of
	 *         singularize(String)
	 */
	public static boolean isPlural(String word)
	{
		// This relies on singularize returning "" when no rule applies. "cats" gives "cat" and is
		// plural, while "class" gives "" and is not.
		return !(singularize(word).isEmpty());
	} // method isPlural

	/**
	 * Determines whether or not a noun is singular. This particular method uses a
	 * very primitive criterion to determine singularity; namely, that
	 * <ul>
	 * <li>1. the string does not end in an "s"; or</li>
	 * <li>2. the string ends in an "ss".</li>
	 * </ul>
	 * 
	 * @param word
	 *          The noun to test
	 * @return true if string is singular according to the criterion above
	 */
	public static boolean isSingular(String word)
	{
		boolean returnBool = true;
		// Lowercased so "CATS" and "cats" are judged alike. "glass" stays singular because of the
		// "ss" exception.
		word = word.toLowerCase();
		if (word.endsWith("s") && !word.endsWith("ss"))
		{
			returnBool = false;
		}
		return returnBool;
	} // method isSingular

	/**
	 * Pluralizes a single word.
	 * 
	 * @param word
	 *          A single word
	 * @return The plural form of the word
	 */
	public static String pluralize(String word)
	{

		// Stays "" for words that are neither all lowercase nor letters, digits and spaces only,
		// e.g. anything with a hyphen.
		String returnString = "";

		/*
		 * Search in the lookup table. If search term is all lowercase, no processing
		 * is needed.
		 */
		if (StringUtils.isAllLowerCase(word))
		{
			returnString = pluralizer.pluralize(word);
		}
		/* If search term is alphanumeric... */
		else if (StringUtils.isAlphanumericSpace(word))
		{
			/* Lowercase word for search in the lookup table. */
			String tempWord = word.toLowerCase();

			/* Pluralize tempWord. */
			tempWord = pluralizer.pluralize(tempWord);

			/*
			 * Find position of first character that differs between original word and
			 * its plural form.
			 */
			int positionOfDifference = -1;
			// tempWord is all lowercase, so the original character is lowercased before comparing.
			for (int i = 0; i < word.length() && positionOfDifference < 0; i++)
			{
				String originalChar = word.substring(i, i + 1).toLowerCase();
				String pluralChar = tempWord.substring(i, i + 1);
				if (!originalChar.equals(pluralChar))
				{
					positionOfDifference = i;
				}
			} // for

			/*
			 * If no difference is found, then the plural is the original word plus the
			 * extra characters found in tempWord.
			 */
			if (positionOfDifference < 0)
			{
				// The plural only appends characters. If word is "DNA" and tempWord is "dnas", the
				// extra "s" is uppercased because "A" is, giving "DNAS".
				int numberOfExtraChars = tempWord.length() - word.length();
				String extraChars =
					tempWord.substring(tempWord.length() - numberOfExtraChars);
				/* If last character of original word is uppercase, uppercase extraChars. */
				String lastCharInOriginalWord = word.substring(word.length() - 1);
				if (StringUtils.isAllUpperCase(lastCharInOriginalWord))
				{
					extraChars = extraChars.toUpperCase();
				}
				returnString = word + extraChars;
			}
			/* If the difference is found at the beginning, then uppercase if necessary. */
			else if (positionOfDifference == 0)
			{
				/*
				 * If last character in original word is uppercase, uppercase plural
				 * version. This does not apply to I.
				 */
				if (!word.equals("I"))
				{
					// A difference at position 0 means the whole word was replaced. The result is
					// fully uppercased if the original's last character is, and otherwise kept as
					// the pluralizer returned it.
					String lastCharInOriginalWord = word.substring(word.length() - 1);
					if (StringUtils.isAllUpperCase(lastCharInOriginalWord))
					{
						tempWord = tempWord.toUpperCase();
					} // if
				}
				returnString = tempWord;
			}
			/* Find the parts of word and tempWord where the difference exists. */
			else
			{
				/* Find the unchanged and changed parts of the original word. */
				String unchangedPrefixOfOriginalWord =
					word.substring(0, positionOfDifference);
				// positionOfDifference is at least 1 here, so the prefix is never empty and taking
				// its last character is valid. If word is "LOUSE" and tempWord is "lice", the
				// prefix is "L" and the suffix "ice", giving "LICE".
				String changedSuffix = tempWord.substring(positionOfDifference);

				/* Find the last character of unchangedPrefixOfOriginalWord. */
				String lastCharInUnchangedPrefix =
					unchangedPrefixOfOriginalWord
						.substring(unchangedPrefixOfOriginalWord.length() - 1);

				/*
				 * If the last character of unchangedPrefixOfOriginalWord is uppercase,
				 * then uppercase changedSuffix.
				 */
				if (StringUtils.isAllUpperCase(lastCharInUnchangedPrefix))
				{
					changedSuffix = changedSuffix.toUpperCase();
				}
				returnString = unchangedPrefixOfOriginalWord + changedSuffix;
			}
		} // if

		return returnString;
	} // method pluralize

	/**
	 * Pluralizes the last word in a string of words. This method is useful when
	 * a phrase needs to be pluralized.
	 * <p>
	 * For example, heart disease -> heart diseases
	 * 
	 * 
	 * @param wordsAsString
	 *          A string of words
	 * @return The string of words with the last word converted to plural. If no
	 *         plural is found for the last word, an empty string is returned.
	 */
	public static String pluralizeLastWord(String wordsAsString)
	{

		String returnString = "";
		List<String> words =
			Arrays.asList(StringUtils.split(wordsAsString, " "));
		// StringUtils.split drops empty tokens, so repeated spaces collapse to one in the output.
		// The input must hold at least one non-space word, otherwise get(-1) throws.
		int numberOfWords = words.size();
		String lastWord = words.get(numberOfWords - 1);
		String lastWordInPlural = pluralize(lastWord);
		// "" is also returned when the plural equals the word ignoring case, not only when
		// pluralize found nothing.
		if (!lastWordInPlural.isEmpty()
			&& !lastWordInPlural.equalsIgnoreCase(lastWord))
		{
			// Arrays.asList gives a fixed-size list backed by the array, so set works but add or
			// remove would throw.
			words.set(numberOfWords - 1, lastWordInPlural);
			returnString = StringUtils.join(words, " ");
		} // if

		return returnString;
	} // method pluralizeLastWord

	/**
	 * Singularizes a single word. <p>
	 * This particular method implements the following rules, assuming <code>word</code>.toLowerCase(): <ul> <li>If the word ends in "ies" and is
	 * longer than 3 characters, the "ies" is replaced by a "y"</li> <li>If the word ends
	 * in "sses", the last "es" is removed</li> <li>If the word ends in something
	 * else than "aeiou", followed by "es", the last character is removed</li>
	 * <li>If the word ends in something else than "aeious", followed by "s", the
	 * last character is removed</li> <li>If the word ends in one of "aeo", followed by
	 * "s", the last character is removed</li> </ul>
	 * 
	 * @param word
	 *          A single word
	 * @return The singular form of the word, or an empty string if no singular
	 *         version could be created with the utilized rules.
	 */
	public static String singularize(String word)
	{
		String returnString = "";
		// The result is always lowercase, whatever the input casing.
		word = word.toLowerCase();
		int length = word.length();
		// length > 3 keeps "ies" alone from becoming "y"; "flies" gives "fly".
		if (word.endsWith("ies") && length > 3)
		{
			returnString = word.substring(0, length - 3) + "y";
		} else if (word.endsWith("sses"))
		{
			// "classes" gives "class".
			returnString = word.substring(0, length - 2);
		} else if (word.matches("^.+[^aeiou]es$"))
		{
			returnString = word.substring(0, length - 1);
		} else if (word.matches("^.+[^aeious]s$"))
		{
			returnString = word.substring(0, length - 1);
		} else if (word.matches("^.+[aeo]s$"))
		{
			returnString = word.substring(0, length - 1);
		}
		return returnString;
	} // method singularize

} // class WordPluralizer
