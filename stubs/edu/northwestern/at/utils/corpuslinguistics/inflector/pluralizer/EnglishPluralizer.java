// Stand-in for MorphAdorner's EnglishPluralizer, which no registry serves: hands on to evo-inflector.
package edu.northwestern.at.utils.corpuslinguistics.inflector.pluralizer;

import org.atteo.evo.inflector.English;

public class EnglishPluralizer {

	public String pluralize(String word) {
		return English.plural(word);
	}
}
