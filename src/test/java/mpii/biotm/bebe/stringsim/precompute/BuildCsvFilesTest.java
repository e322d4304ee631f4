package mpii.biotm.bebe.stringsim.precompute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import mpii.biotm.SampleSettings;
import mpii.biotm.util.ReadFromFile;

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
		for (int table = 0; table < 20; table++) {
			assertTrue(new File(csv, "MinHashTable" + table + ".csv").exists());
		}
		assertTrue(read(csv, "Trigrams.csv").contains("  h\t"));

		String names = "\n" + read(csv, "ConceptNames.csv") + "\n";
		// plurals of names ending in a WordNet noun, once, and none of names already plural
		assertTrue(names.contains("\thypertensive diseases\n"));
		assertEquals(names.indexOf("\tblood pressures\n"), names.lastIndexOf("\tblood pressures\n"));
		assertFalse(names.contains("\tinjectionss\n") || names.contains("\tdiabeteses\n"));
		// verb forms of single-word names in the activity, physiology and procedure groups
		assertTrue(names.contains("\twalk\n") && names.contains("\twalks\n") && names.contains("\twalked\n"));
		assertTrue(names.contains("\tswallows\n") && names.contains("\texercising\n"));
		// none for a Disorders name (coughing), nor where WordNet has no verb (smoking: "smok")
		assertFalse(names.contains("\tcoughed\n") || names.contains("\tsmoked\n"));

		File second = folder.newFolder("second");
		BuildCsvFiles.main(SampleSettings.arguments(second));
		assertEquals(read(csv, "Params.csv"), read(new File(second, "csv"), "Params.csv"));
	}
}
