// Stand-in for MorphAdorner's VerbTense, which no registry serves: only the tenses this project uses.
package edu.northwestern.at.utils.corpuslinguistics.inflector;

public enum VerbTense {
	PRESENT, PRESENT_PARTICIPLE, PAST, PAST_PARTICIPLE
}
