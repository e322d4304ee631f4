/*
 * Checks which input and output pairs CommandLineArguments yields for the directory and id input
 * modes. Each test builds one-line input files in a temporary folder and compares the pairs with
 * the folder root cut off. Each helper call parses a new argument list before asking for the
 * items.
 */
package mpii.biotm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mpii.biotm.util.SaveToFile;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineArgumentsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String path(String relativePath) {
		return folder.getRoot() + "/" + relativePath;
	}

	private void create(String... relativePaths) throws Exception {
		for (String relativePath : relativePaths) {
			// Every file gets the same one-line content; only whether a file exists matters to
			// these tests.
			SaveToFile.saveListOfStringsToFile(Arrays.asList("diabetes"), path(relativePath));
		}
	}

	private List<String> items(String... args) throws Exception {
		CommandLineArguments.getSettings(args);
		List<String> returnList = new ArrayList<String>();
		for (Pair<String, String> item : CommandLineArguments.getItemsToWorkOn()) {
			// Both sides drop the temporary root and its slash, so an item reads e.g. "in/1.txt >
			// out/1.txt".
			returnList.add(item.getLeft().replace(folder.getRoot() + "/", "") + " > " + item.getRight().replace(folder.getRoot() + "/", ""));
		}
		return returnList;
	}

	@Test
	public void directoryModesMirrorRelativePathsAndCanSkipExistingOutputs() throws Exception {
		// out/1.txt exists up front, and directory mode still lists it; the sub-folder in/sub is
		// mirrored as out/sub, and the trailing slash on in/ changes nothing.
		create("in/1.txt", "in/sub/2.txt", "out/1.txt");
		assertEquals(Arrays.asList("in/1.txt > out/1.txt", "in/sub/2.txt > out/sub/2.txt"),
				items("-input_mode", "directory", "-directory_in", path("in/"), "-directory_out", path("out")));
		// missing_in_directory drops in/1.txt because out/1.txt already exists; here the trailing
		// slash is on the output directory instead.
		assertEquals(Arrays.asList("in/sub/2.txt > out/sub/2.txt"),
				items("-input_mode", "missing_in_directory", "-directory_in", path("in"), "-directory_out", path("out/")));
	}

	@Test
	public void idModesKeepOnlyIdsWithAnInputFile() throws Exception {
		// Inputs sit two folders deep: ids 5 and 7 under 0/0, and 1234567 under 1/234.
		create("ids/0/0/5.txt", "ids/0/0/7.txt", "ids/1/234/1234567.txt");
		SaveToFile.saveListOfStringsToFile(Arrays.asList("1234567", "6", "7"), path("id_list.txt"));
		// The range 4 to 7 includes 7 but yields only 5 and 7, because 4 and 6 have no input file.
		assertEquals(Arrays.asList("ids/0/0/5.txt > out/0/0/5.txt", "ids/0/0/7.txt > out/0/0/7.txt"),
				items("-input_mode", "id_range", "-id_root_directory_in", path("ids"), "-id_root_directory_out", path("out"),
						"-id_from", "4", "-id_to", "7"));
		// The pairs follow the order of the id file, 1234567 before 7, and 6 is dropped because it
		// has no input file.
		assertEquals(Arrays.asList("ids/1/234/1234567.txt > out/1/234/1234567.txt", "ids/0/0/7.txt > out/0/0/7.txt"),
				items("-input_mode", "id_list_in_file", "-id_root_directory_in", path("ids"), "-id_root_directory_out", path("out"),
						"-id_file", path("id_list.txt")));
	}
}
