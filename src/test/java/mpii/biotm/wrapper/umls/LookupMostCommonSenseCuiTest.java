/*
 * Loads three name-CUI lines and checks that lookups lower-case ordinary names but keep names like
 * DM, which have a capital after the first letter, as written.
 */
package mpii.biotm.wrapper.umls;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class LookupMostCommonSenseCuiTest {

	@BeforeClass
	public static void setUp() {
		LookupMostCommonSenseCui.initialize(Arrays.asList("diabetes\tC0011849", "DM\tC0011849", "cold\tC0009443"));
	}

	@Test
	public void namesAreLowercasedUnlessMoreThanCamelCase() {
		assertEquals("C0011849", LookupMostCommonSenseCui.lookupReturnCui("Diabetes"));
		assertEquals("C0009443", LookupMostCommonSenseCui.lookupReturnCui("Cold"));
		// COLD has capitals after its first letter, so it is not lower-cased and matches no entry.
		assertEquals("", LookupMostCommonSenseCui.lookupReturnCui("COLD"));
		assertEquals("C0011849", LookupMostCommonSenseCui.lookupReturnCui("DM"));
		assertEquals("", LookupMostCommonSenseCui.lookupReturnCui("dm"));
		assertEquals(-1, LookupMostCommonSenseCui.lookupReturnCuiAsInt("hypertension"));
	}
}
