/*
 * Checks that the Jaccard threshold of LookupMinHash is inclusive, using CSV files built once from
 * the sample settings. Each lookup writes a new threshold into the shared settings and initializes
 * again before searching. A match is a triple of CUI, matched name and similarity.
 */
package mpii.biotm.bebe.stringsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Properties;

import mpii.biotm.SampleSettings;
import mpii.biotm.bebe.stringsim.precompute.BuildCsvFiles;

import org.javatuples.Triplet;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LookupMinHashTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static Properties settings;

	@BeforeClass
	public static void buildTheCsvFiles() throws Exception {
		settings = SampleSettings.load(folder.getRoot());
		BuildCsvFiles.main(SampleSettings.save(settings, folder.getRoot()));
	}

	private static List<Triplet<String, String, Double>> lookup(double threshold, String inputString) throws Exception {
		// The threshold goes in as a decimal string, and initialize runs again right after so that
		// the new value applies.
		settings.setProperty("bebe_string_sim_jaccard_similarity_threshold", String.valueOf(threshold));
		LookupMinHash.initialize(settings);
		return LookupMinHash.lookup(inputString);
	}

	@Test
	public void theJaccardThresholdIsInclusive() throws Exception {
		// "blood pressure" and "blood pressures" share 14 of 19 trigrams
		double similarity = 14.0 / 19.0;
		// 14.0 / 19.0 is about 0.737; computing it the same way as the expected value lets the
		// triple compare with exact double equality.
		List<Triplet<String, String, Double>> matches = lookup(similarity, "Blood Pressure");
		assertEquals(2, matches.size());
		assertTrue(matches.contains(new Triplet<String, String, Double>("C0005823", "blood pressures", similarity)));
		assertTrue(matches.contains(new Triplet<String, String, Double>("C0005823", "blood pressure", 1.0)));
		// Math.nextUp raises the threshold by the smallest double step, which drops the 14/19
		// match and leaves only the exact name.
		assertEquals(1, lookup(Math.nextUp(similarity), "Blood Pressure").size());
		// A text with no close name gives an empty list, not null.
		assertEquals(0, lookup(0.7, "horoscope").size());
	}
}
