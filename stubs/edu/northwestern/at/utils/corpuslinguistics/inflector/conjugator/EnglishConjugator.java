// Stand-in for MorphAdorner's EnglishConjugator, which no registry serves: regular English rules only.
package edu.northwestern.at.utils.corpuslinguistics.inflector.conjugator;

import edu.northwestern.at.utils.corpuslinguistics.inflector.Person;
import edu.northwestern.at.utils.corpuslinguistics.inflector.VerbTense;

public class EnglishConjugator {

	/**
	 * Irregular verbs follow the regular rules here ("run" gives "runned" for PAST), unlike
	 * MorphAdorner's conjugator, which knows irregular forms.
	 */
	public String conjugate(String infinitive, VerbTense tense, Person person) {
		switch (tense) {
		case PRESENT_PARTICIPLE:
			if (infinitive.matches(".*[^aeiouy]e")) {
				return infinitive.substring(0, infinitive.length() - 1) + "ing";
			}
			return doubleFinalConsonant(infinitive) + "ing";
		case PAST:
		case PAST_PARTICIPLE:
			if (infinitive.endsWith("e")) {
				return infinitive + "d";
			}
			if (infinitive.matches(".*[^aeiou]y")) {
				return infinitive.substring(0, infinitive.length() - 1) + "ied";
			}
			return doubleFinalConsonant(infinitive) + "ed";
		default:
			if (person != Person.THIRD_PERSON_SINGULAR) {
				return infinitive;
			}
			if (infinitive.matches(".*([sxz]|ch|sh)")) {
				return infinitive + "es";
			}
			if (infinitive.matches(".*[^aeiou]y")) {
				return infinitive.substring(0, infinitive.length() - 1) + "ies";
			}
			return infinitive + "s";
		}
	}

	// One syllable ending in a single short vowel and a consonant: run, running
	private static String doubleFinalConsonant(String word) {
		if (word.matches("[^aeiou]*[aeiou][^aeiouwxy]")) {
			return word + word.charAt(word.length() - 1);
		}
		return word;
	}
}
