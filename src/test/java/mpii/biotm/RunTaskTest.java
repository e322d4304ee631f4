/*
 * Runs RunTask.main end to end on the shipped sample settings, with their outputs moved into a
 * temporary folder. The first test runs precomputation and then entity recognition of a text
 * printed to standard output. Recognition there comes after the CSV files are written, so those
 * two calls keep their order. The second test checks that an unknown task only logs an error.
 */
package mpii.biotm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void precomputesThenPrintsTheMentionsOfATextToTheConsole() throws Exception {
		// Element 1 of the returned pair is the path of the saved settings file, which both runs
		// reuse.
		String settingsFilename = SampleSettings.arguments(folder.getRoot())[1];
		RunTask.main(new String[] {"-settings_file", settingsFilename, "-task", "bebe_data_precomputation"});
		assertTrue(new File(folder.getRoot(), "csv/Trigrams.csv").exists());

		PrintStream console = System.out;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// System.out is swapped for a UTF-8 buffer and put back in finally, so a failing run does
		// not leave later output going into the buffer.
		System.setOut(new PrintStream(output, true, "UTF-8"));
		try {
			RunTask.main(new String[] {"-settings_file", settingsFilename, "-task", "bebe_entity_recognition",
					"-input_mode", "text", "-text", "I have diabetes and high blood pressure"});
		} finally {
			System.setOut(console);
		}
		String mentions = output.toString("UTF-8");
		assertTrue(mentions.startsWith("-1~@~7-15~@~diabetes\n"));
		assertTrue(mentions.contains("\t1.0~@~CanonicalEntity~@~diabetes~@~string similarity~@~UMLS~@~C0011847\n"));
		assertTrue(mentions.contains("-1~@~20-39~@~high blood pressure\n"));
		assertTrue(mentions.contains("\t1.0~@~CanonicalEntity~@~high blood pressure~@~string similarity~@~UMLS~@~C0020538\n"));
	}

	@Test
	public void anUnknownTaskLogsAnError() throws Exception {
		StringWriter log = new StringWriter();
		Logger.getLogger(RunTask.class).addAppender(new WriterAppender(new PatternLayout("%p %m%n"), log));
		RunTask.main(new String[] {"-task", "dinah_creation", "-input_mode", "text", "-text", "diabetes"});
		// The layout "%p %m%n" makes the log exactly the level, the message and one newline.
		assertEquals("ERROR Task \"dinah_creation\" has no code in this project\n", log.toString());
	}
}
