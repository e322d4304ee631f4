/*
 * Parses command-line options with Apache Commons CLI into static state, loads a properties file,
 * and turns the chosen input_mode into a list of (input path, output path) pairs. getSettings must
 * run first, because it registers the options and stores the parsed line that getArgumentValue,
 * hasArgument and getItemsToWorkOn read. Until it runs, specifiedArguments is null and those
 * methods fail with a NullPointerException. The same parsed state is shared by every caller in the
 * process, and each getSettings call replaces it.
 */
package mpii.biotm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mpii.biotm.util.DeterminePathBasedOnId;
import mpii.biotm.util.ListAllFilenamesInDirectory;
import mpii.biotm.util.ReadFromFile;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

public class CommandLineArguments {

	protected final static Logger logger = Logger.getLogger(CommandLineArguments.class);
	
	/**
	 * Built once by initialize and reused by every later parse.
	 */
	private static Options allAvailableOptions = null;

	public final static String DEFAULT_SETTINGS_FILENAME = "etc/mpii/biotm/biotm.properties";

	private static boolean initialized = false;
	
	/**
	 * Result of the most recent parse; null before getSettings has run.
	 */
	private static CommandLine specifiedArguments = null;

	/**
	 * Builds the same .txt input path that idToItemPair uses, so an id is kept only when its input
	 * file is already on disk.
	 */
	private static boolean existsFileForId(long id, String rootDirectoryIn) {
		String inputFilename = DeterminePathBasedOnId.getPathWithFilename(id, rootDirectoryIn, "txt");
		File inputFile = new File(inputFilename);
		return inputFile.exists();
	}

	/**
	 * An absent option yields "" rather than null, so callers can call equals on the result
	 * without a null check.
	 */
	public static String getArgumentValue(String argumentName) {
		String returnString = "";
		if (specifiedArguments.hasOption(argumentName)) {
			returnString = specifiedArguments.getOptionValue(argumentName);
		}
		return returnString;
	}
	
	/**
	 * An unknown or missing input_mode matches no branch and yields an empty list. For directory
	 * mode, the pairs come from ListAllFilenamesInDirectory.
	 */
	public static List<Pair<String,String>> getItemsToWorkOn() throws IOException {
		List<Pair<String,String>> returnList = new ArrayList<Pair<String,String>>();

		String inputMode = getArgumentValue("input_mode");
		
		if (inputMode.equals("directory")) {
			String dirIn = removeFinalSlash(getArgumentValue("directory_in"));
			String dirOut = removeFinalSlash(getArgumentValue("directory_out"));
			returnList = ListAllFilenamesInDirectory.list(dirIn,dirOut);
		}
		else if (inputMode.equals("id_list_in_file")) {
			String rootDirIn = getArgumentValue("id_root_directory_in");
			String rootDirOut = getArgumentValue("id_root_directory_out");
			String idFilename = getArgumentValue("id_file");
			List<Long> ids = ReadFromFile.readFileToListOfLongs(idFilename);
			for (long id : ids) {
				if (existsFileForId(id,rootDirIn)) { 
					returnList.add(idToItemPair(id,rootDirIn,rootDirOut));
				}
			}
		}
		else if (inputMode.equals("id_range")) {
			String rootDirIn = getArgumentValue("id_root_directory_in");
			String rootDirOut = getArgumentValue("id_root_directory_out");
			// A missing id_from or id_to reaches Integer.valueOf as "", which throws
			// NumberFormatException. If id_to is less than id_from, the loop runs zero times.
			int startId = Integer.valueOf(getArgumentValue("id_from"));
			int endId = Integer.valueOf(getArgumentValue("id_to"));
			for (int id=startId; id<=endId; id++) {
				if (existsFileForId(id,rootDirIn)) { 
					returnList.add(idToItemPair(id,rootDirIn,rootDirOut));
				}
			}
		}
		
		// This is a separate if, not part of the chain above, and it returns early. It keeps only
		// the pairs whose output file is absent: if three inputs exist and two outputs are already
		// written, one pair is returned.
		if (inputMode.equals("missing_in_directory")) {
			String dirIn = removeFinalSlash(getArgumentValue("directory_in"));
			String dirOut = removeFinalSlash(getArgumentValue("directory_out"));
			List<Pair<String,String>> allItems = ListAllFilenamesInDirectory.list(dirIn,dirOut);
			for (Pair<String,String> item : allItems) {
				String outputFilename = item.getRight();
				File outputFile = new File(outputFilename);
				if (!outputFile.exists()) { 
					returnList.add(item);
				}
			}
			return returnList;
		}

		if (inputMode.equals("text")) {
			// In text mode the left side holds the raw text itself, not a path, and the right side
			// is the literal "console".
			returnList.add(new ImmutablePair<String,String>(getArgumentValue("text"),"console"));
		}

		else if (inputMode.equals("text_file")) {
			returnList.add(new ImmutablePair<String,String>(getArgumentValue("text_file_in"),getArgumentValue("text_file_out")));
		}

		return returnList;
	}
	
	/**
	 * The order is fixed: options must be registered before parsing, and the settings path is only
	 * known after parsing. When settings_file is absent, DEFAULT_SETTINGS_FILENAME is read
	 * relative to the working directory.
	 */
	public static Properties getSettings(String[] args) throws FileNotFoundException, IOException, ParseException {
		String settingsFilename = DEFAULT_SETTINGS_FILENAME;
		initialize();
		parse(args);
		if (hasArgument("settings_file")) settingsFilename = getArgumentValue("settings_file");
		Properties settings = new Properties();
		try (FileInputStream settingsInput = new FileInputStream(settingsFilename)) {
			settings.load(settingsInput);
		}
		return settings;
	}

	public static boolean hasArgument(String argumentName) {
		return specifiedArguments.hasOption(argumentName);
	}
	
	private static Pair<String,String> idToItemPair(long id, String dirIn, String dirOut) {
		String inputFilename = DeterminePathBasedOnId.getPathWithFilename(id,dirIn,"txt");
		String outputFilename = DeterminePathBasedOnId.getPathWithFilename(id,dirOut,"txt");
		return new ImmutablePair<String,String>(inputFilename,outputFilename);
	}
	
	/**
	 * Every option is registered with true for hasArg, so each one expects a value after its name.
	 */
	private static void initialize() {
		if (!initialized) {
			allAvailableOptions = new Options();
			allAvailableOptions.addOption(new Option("settings_file",true,"settings file; if not specified, default is " + DEFAULT_SETTINGS_FILENAME));
			allAvailableOptions.addOption(new Option("task",true,"choices are: dinah_creation, bebe_entity_recognition, bebe_data_precomputation"));
			allAvailableOptions.addOption(new Option("input_mode",true,"how the input will be given; choices are: directory, id_list_in_file, id_range, text, text_file"));
			allAvailableOptions.addOption(new Option("directory_in",true,"for use with directory input_mode; all files under directory_in will be processed, including sub directories"));
			allAvailableOptions.addOption(new Option("directory_out",true,"for use with directory input_mode; if same as directory_in, all existing files will be overwritten"));
			allAvailableOptions.addOption(new Option("id_root_directory_in",true,"for use with id-related input_mode's; specify the root directory of input files"));
			allAvailableOptions.addOption(new Option("id_root_directory_out",true,"for use with id-related input_mode's; if same as id_root_directory_in, all existing files will be overwritten"));
			allAvailableOptions.addOption(new Option("id_file",true,"file containing one id per line"));
			allAvailableOptions.addOption(new Option("id_from",true,"start processing from this id"));
			allAvailableOptions.addOption(new Option("id_to",true,"process up to and including this ID"));
			allAvailableOptions.addOption(new Option("text",true,"provide a text string enclosed in double quotes to be processed"));
			allAvailableOptions.addOption(new Option("text_file_in",true,"for use with text_file input_mode; provide full path to a single text file"));
			allAvailableOptions.addOption(new Option("text_file_out",true,"for use with text_file input_mode; if same as text_file_in, the existing file will be overwritten"));
		}
		initialized  = true;
	}

	private static void parse(String[] args) throws ParseException {
		// parse throws ParseException for an option that was not registered in initialize.
		CommandLineParser parser = new PosixParser();
		specifiedArguments = parser.parse(allAvailableOptions, args);
	}

	/**
	 * Only one trailing slash is removed: "out//" becomes "out/", and "" is returned unchanged.
	 */
	private static String removeFinalSlash(String inputString) {
		if (inputString.endsWith("/")) inputString = inputString.substring(0,inputString.length()-1);
		return inputString;
	}

}
