/*
 * Checks WordPluralizer after one initialize call. A plural keeps the case of the word, and an
 * empty string comes back where no plural is made, as for X-ray or a last word like sheep.
 */
package mpii.biotm.wrapper.morphadorner;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class WordPluralizerTest {

	@BeforeClass
	public static void setUp() {
		WordPluralizer.initialize();
	}

	@Test
	public void pluralizeKeepsTheCaseOfTheWord() {
		assertEquals("diseases", WordPluralizer.pluralize("disease"));
		assertEquals("Nodules", WordPluralizer.pluralize("Nodule"));
		assertEquals("DNAS", WordPluralizer.pluralize("DNA"));
		assertEquals("LICE", WordPluralizer.pluralize("LOUSE"));
		assertEquals("", WordPluralizer.pluralize("X-ray"));
	}

	@Test
	public void pluralizeLastWordChangesOnlyTheLastWord() {
		// The double space between the words comes out as one.
		assertEquals("Hypertensive Diseases", WordPluralizer.pluralizeLastWord("Hypertensive  Disease"));
		assertEquals("", WordPluralizer.pluralizeLastWord("blood sheep"));
	}
}
