/*
 * Runs BuildCsvFiles on the sample settings and checks the written CSV folder. It looks at names
 * and CUIs, twenty MinHash tables, trigrams, and the plural and verb-form names added to the
 * concept names. A second build must write the same Params.csv. The second test calls
 * GenerateVariationsVerbTenses directly with a hand-written MRSTY file and three single-word
 * names.
 */
package mpii.biotm.bebe.stringsim.precompute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mpii.biotm.SampleSettings;
import mpii.biotm.util.ReadFromFile;
import mpii.biotm.util.SaveToFile;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildCsvFilesTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String read(File csvFolder, String name) throws Exception {
		return ReadFromFile.readFileToString(new File(csvFolder, name).getPath());
	}

	@Test
	public void writesTheCsvFilesWithPluralsAndVerbFormsFromTheSameSeed() throws Exception {
		File first = folder.newFolder("first");
		BuildCsvFiles.main(SampleSettings.arguments(first));
		File csv = new File(first, "csv");
		List<String> conceptNames = ReadFromFile.readFileToListOfStrings(new File(csv, "ConceptNames.csv").getPath());
		List<String> cuis = ReadFromFile.readFileToListOfStrings(new File(csv, "CUIs.csv").getPath());
		assertEquals(conceptNames.size(), cuis.size());
		// Tables are numbered 0 to 19, and only their existence is checked, not their content.
		for (int table = 0; table < 20; table++) {
			assertTrue(new File(csv, "MinHashTable" + table + ".csv").exists());
		}
		// A trigram of two spaces and h shows that word starts are padded with spaces before
		// trigrams are cut.
		assertTrue(read(csv, "Trigrams.csv").contains("  h\t"));

		// Wrapping the file in newlines lets each name match as a whole line led by a tab, the
		// first and last lines included.
		String names = "\n" + read(csv, "ConceptNames.csv") + "\n";
		// plurals of names ending in a WordNet noun, once, and none of names already plural
		assertTrue(names.contains("\thypertensive diseases\n"));
		// indexOf equals lastIndexOf when the line occurs at most once, and also when it is absent
		// (both -1), so this alone only rules out duplicates.
		assertEquals(names.indexOf("\tblood pressures\n"), names.lastIndexOf("\tblood pressures\n"));
		// These would come from pluralizing names that already end in s, such as injections and
		// diabetes.
		assertFalse(names.contains("\tinjectionss\n") || names.contains("\tdiabeteses\n"));
		// verb forms of single-word names in the activity, physiology and procedure groups
		assertTrue(names.contains("\twalk\n") && names.contains("\twalks\n") && names.contains("\twalked\n"));
		assertTrue(names.contains("\tswallows\n") && names.contains("\texercising\n"));
		// the e that a gerund drops is put back (smoking: "smok", "smoke"); none for a Disorders name
		assertTrue(names.contains("\tsmoked\n"));
		// coughed would be a verb form of a Disorders name, and such names get none.
		assertFalse(names.contains("\tcoughed\n"));

		File second = folder.newFolder("second");
		BuildCsvFiles.main(SampleSettings.arguments(second));
		// The second build writes into a fresh folder; an identical Params.csv shows that the
		// parameters come from the same seed on each run.
		assertEquals(read(csv, "Params.csv"), read(new File(second, "csv"), "Params.csv"));
	}

	@Test
	public void verbFormsOfWordsThatAreInfinitivesOrDoubleTheirLastLetter() throws Exception {
		File output = folder.newFolder("verbs");
		Properties settings = SampleSettings.load(output);
		// a CUI of the Procedures group that also has a Disorders type
		String mrsty = output + "/MRSTY.RRF";
		// Only the first two pipe-separated fields, CUI and TUI, are filled; the other fields are
		// left empty.
		SaveToFile.saveListOfStringsToFile(Arrays.asList("C0000001|T061|||", "C0000001|T047|||"), mrsty);
		settings.setProperty("umls_mrsty_filename", mrsty);
		Map<String, List<String>> cuisToConceptNames = new HashMap<String, List<String>>();
		// The three names cover a word ending in s that takes -es, a plain -ed past, and a name
		// already in the past tense with a doubled letter.
		cuisToConceptNames.put("C0000001", Arrays.asList("Process", "Need", "Stopped"));
		List<String> verbForms = GenerateVariationsVerbTenses.generate(settings, cuisToConceptNames).get("C0000001");
		// stop and stops come from Stopped, so the doubled p and the -ed are taken off to reach
		// the infinitive. The Disorders type does not stop the Procedures CUI from getting verb
		// forms. containsAll ignores any further forms returned.
		assertTrue(verbForms.containsAll(Arrays.asList("processes", "needed", "stop", "stops")));
	}
}
