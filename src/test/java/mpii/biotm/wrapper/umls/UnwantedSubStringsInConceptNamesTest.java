package mpii.biotm.wrapper.umls;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class UnwantedSubStringsInConceptNamesTest {

	@BeforeClass
	public static void setUp() {
		UnwantedSubStringsInConceptNames.initialize();
	}

	private static String clean(String conceptName) {
		return UnwantedSubStringsInConceptNames.removeUnwantedSubString(conceptName);
	}

	@Test
	public void removesUnwantedSubStringsAtEitherEnd() {
		assertEquals("Diabetes mellitus", clean("Diabetes mellitus (disorder)"));
		assertEquals("Diabetes mellitus", clean("[X]Diabetes mellitus [D]"));
		assertEquals("Hypertension", clean("NOS Hypertension NOS"));
		assertEquals("Hypertension", clean("Hypertension, NOS"));
		// two rounds, so a second unwanted sub-string behind the first goes too
		assertEquals("Cough", clean("Cough (finding) (disorder)"));
		// plain words only as whole words, bracketed ones only at the ends
		assertEquals("Nosebleed", clean("Nosebleed"));
		assertEquals("Cold (temperature) in winter", clean("Cold (temperature) in winter"));
		assertEquals("Blood (disorder) pressure", clean("Blood (disorder) pressure"));
	}
}
