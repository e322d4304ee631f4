// Stand-in for MorphAdorner's Person, which no registry serves: only the persons this project uses.
package edu.northwestern.at.utils.corpuslinguistics.inflector;

public enum Person {
	FIRST_PERSON_SINGULAR, THIRD_PERSON_SINGULAR
}
