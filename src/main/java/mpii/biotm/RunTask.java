package mpii.biotm;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mpii.biotm.bebe.bean.TextMention;
import mpii.biotm.bebe.stringsim.LookupEntities;
import mpii.biotm.bebe.stringsim.precompute.BuildCsvFiles;
import mpii.biotm.util.ReadFromFile;
import mpii.biotm.util.SaveToFile;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

/**
 * Runs the task given by -task on the items that -input_mode gives. For bebe_entity_recognition,
 * the text mentions of each input are written as archive strings to its output file, or to
 * standard output when the output is "console".
 */
public class RunTask {

	protected static final Logger logger = Logger.getLogger(RunTask.class);

	public static void main(String[] args) throws Exception {
		Properties settings = CommandLineArguments.getSettings(args);
		String task = CommandLineArguments.getArgumentValue("task");

		if (task.equals("bebe_data_precomputation")) {
			BuildCsvFiles.main(args);
		} else if (task.equals("bebe_entity_recognition")) {
			LookupEntities.initialize(settings);
			for (Pair<String, String> item : CommandLineArguments.getItemsToWorkOn()) {
				boolean toConsole = item.getRight().equals("console");
				String text = toConsole ? item.getLeft() : ReadFromFile.readFileToString(item.getLeft());
				List<String> outputLines = new ArrayList<String>();
				for (TextMention textMention : LookupEntities.process(text)) {
					outputLines.addAll(textMention.toArchiveStrings());
				}
				if (toConsole) {
					for (String outputLine : outputLines) {
						System.out.println(outputLine);
					}
				} else {
					SaveToFile.saveListOfStringsToFile(outputLines, item.getRight());
				}
			}
		} else {
			logger.error("Task \"" + task + "\" has no code in this project");
		}
	}
}
