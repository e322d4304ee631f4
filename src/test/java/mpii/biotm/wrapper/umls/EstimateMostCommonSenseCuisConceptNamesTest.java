/*
 * Runs GenerateEntityNamesForParaphrasing and then EstimateMostCommonSenseCuisConceptNames on
 * settings saved in a temporary folder. It then reads the result file of lines holding a name, a
 * tab and a CUI. One test checks the decisions on the shipped sample, including the no-conclusion
 * file and the evaluation report. The other swaps in a small MRCONSO file to isolate the rule that
 * prefers a name not contained in another name.
 */
package mpii.biotm.wrapper.umls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import mpii.biotm.SampleSettings;
import mpii.biotm.bebe.paraphrase.precompute.GenerateEntityNamesForParaphrasing;
import mpii.biotm.util.ReadFromFile;
import mpii.biotm.util.SaveToFile;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EstimateMostCommonSenseCuisConceptNamesTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Both programs read the same saved settings file, the name generation first and the estimate
	 * second.
	 */
	private static List<String> run(Properties settings, File output) throws Exception {
		String[] arguments = SampleSettings.save(settings, output);
		GenerateEntityNamesForParaphrasing.main(arguments);
		EstimateMostCommonSenseCuisConceptNames.main(arguments);
		return ReadFromFile.readFileToListOfStrings(settings.getProperty("umls_most_common_sense_cuis_concept_names_filename"));
	}

	private static String mrconsoLine(String cui, String sab, String name) {
		// All fields are fixed except the CUI, the source and the name. For example,
		// mrconsoLine("C0026269", "NCI", "Hardening") puts NCI in the 12th pipe-separated field
		// and Hardening in the 15th.
		return cui + "|ENG|P|L0000001|PF|S0000001|Y|A0000001||||" + sab + "|PT|1|" + name + "|0|N||";
	}

	@Test
	public void decidesAmbiguousNamesOnTheSample() throws Exception {
		File output = folder.newFolder("sample");
		Properties settings = SampleSettings.load(output);
		List<String> mostCommonSenses = run(settings, output);
		// most popular name of exactly one CUI
		assertTrue(mostCommonSenses.contains("diabetes\tC0011847"));
		// acronym of a name of exactly one CUI
		assertTrue(mostCommonSenses.contains("DM\tC0011849"));
		// most MRCONSO rows
		assertTrue(mostCommonSenses.contains("high blood pressure\tC0020538"));
		// a tie in every rule: no conclusion
		assertEquals(Arrays.asList("MS\tC0026769, C0026269"),
				ReadFromFile.readFileToListOfStrings(settings.getProperty("umls_most_common_sense_no_conclusion_filename")));
		// The report line names the winning CUI with its semantic type and then names of that
		// concept separated by "::".
		assertTrue(ReadFromFile.readFileToString(settings.getProperty("umls_most_common_sense_evaluation_most_common_senses_found_filename"))
				.contains("=== high blood pressure ===\n\tWinner: C0020538 dsyn (Disease or Syndrome) :: HTN :: high blood pressure"));
	}

	@Test
	public void theNameThatIsNotPartOfAnotherNameWins() throws Exception {
		// two Disorders CUIs of the sample's MRSTY, with names of their own
		File output = folder.newFolder("abbreviation");
		Properties settings = SampleSettings.load(output);
		String mrconso = output + "/MRCONSO.RRF";
		// Each CUI has three rows, two from MSH and one from NCI, so row counts tie. Sclerosis
		// names both CUIs, but for C0011633 it is also part of Systemic sclerosis, while
		// C0026269's other name, Hardening, does not contain it.
		SaveToFile.saveListOfStringsToFile(Arrays.asList(
				mrconsoLine("C0011633", "MSH", "Sclerosis"), mrconsoLine("C0011633", "MSH", "Systemic sclerosis"),
				mrconsoLine("C0011633", "NCI", "Systemic sclerosis"), mrconsoLine("C0026269", "MSH", "Sclerosis"),
				mrconsoLine("C0026269", "MSH", "Hardening"), mrconsoLine("C0026269", "NCI", "Hardening")), mrconso);
		settings.setProperty("umls_mrconso_filename", mrconso);
		// The name comes out lower-cased: Sclerosis is written as sclerosis.
		assertTrue(run(settings, output).contains("sclerosis\tC0026269"));
	}
}
