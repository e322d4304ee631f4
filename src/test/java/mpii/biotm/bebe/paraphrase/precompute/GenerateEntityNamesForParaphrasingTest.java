/*
 * Runs GenerateEntityNamesForParaphrasing twice on the sample data and reads its tab-separated
 * lines of CUI, a number and a name. The first run lifts the Disorders limit, so a non-disorder
 * name such as Blood Pressure appears. The second run uses the shipped limit and a copy of MRSTY
 * that gives one concept an extra, unknown semantic type.
 */
package mpii.biotm.bebe.paraphrase.precompute;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Properties;

import mpii.biotm.SampleSettings;
import mpii.biotm.util.ReadFromFile;
import mpii.biotm.util.SaveToFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GenerateEntityNamesForParaphrasingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesCleanNamesAndKeepsOnlyDisordersWhenAsked() throws Exception {
		File all = folder.newFolder("all");
		Properties settings = SampleSettings.load(all);
		// The value "no" turns off the Disorders-only limit for this first run.
		settings.setProperty("bebe_paraphrase_limit_to_diso", "no");
		GenerateEntityNamesForParaphrasing.main(SampleSettings.save(settings, all));
		List<String> lines = ReadFromFile.readFileToListOfStrings(settings.getProperty("bebe_paraphrase_CUI_version_entity_name_filename"));
		assertTrue(lines.contains("C0005823\t0\tBlood Pressure"));

		// the shipped settings keep the Disorders group only; a TUI missing from the table is skipped
		File diso = folder.newFolder("diso");
		settings = SampleSettings.load(diso);
		String mrsty = ReadFromFile.readFileToString(settings.getProperty("umls_mrsty_filename"));
		// The extra row goes right after the row ending in AT04000005 and gives C0020538 the type
		// T999; the run must still finish and write High blood pressure.
		SaveToFile.saveStringToFile(mrsty.replace("AT04000005||\n", "AT04000005||\nC0020538|T999|X|Unknown|AT04000099||\n"), diso + "/MRSTY.RRF");
		settings.setProperty("umls_mrsty_filename", diso + "/MRSTY.RRF");
		GenerateEntityNamesForParaphrasing.main(SampleSettings.save(settings, diso));
		lines = ReadFromFile.readFileToListOfStrings(new File(diso, "entity_names_for_paraphrasing.tsv").getPath());
		assertTrue(lines.contains("C0020538\t1\tHigh blood pressure"));
		assertTrue(lines.contains("C0011849\t0\tDM"));
		for (String line : lines) {
			// C0005823 and C0037369 must be absent under the limit, and no name may keep a
			// (disorder), [D] or NOS tag.
			assertFalse(line, line.startsWith("C0005823") || line.startsWith("C0037369"));
			assertFalse(line, line.contains("(disorder)") || line.contains("[D]") || line.contains("NOS"));
		}
	}
}
