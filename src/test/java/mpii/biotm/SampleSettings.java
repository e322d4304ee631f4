package mpii.biotm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The shipped settings with every output moved into a given folder, saved there so that a
 * program's main can be run on the sample data with "-settings_file".
 */
public class SampleSettings {

	public static Properties load(File outputFolder) throws IOException {
		Properties settings = new Properties();
		try (FileInputStream input = new FileInputStream(CommandLineArguments.DEFAULT_SETTINGS_FILENAME)) {
			settings.load(input);
		}
		for (String key : settings.stringPropertyNames()) {
			String value = settings.getProperty(key);
			if (value.startsWith("output/")) {
				settings.setProperty(key, outputFolder.getPath() + "/" + value.substring("output/".length()));
			}
		}
		return settings;
	}

	public static String[] save(Properties settings, File outputFolder) throws IOException {
		File file = new File(outputFolder, "biotm.properties");
		try (FileOutputStream output = new FileOutputStream(file)) {
			settings.store(output, null);
		}
		return new String[] {"-settings_file", file.getPath()};
	}

	public static String[] arguments(File outputFolder) throws IOException {
		return save(load(outputFolder), outputFolder);
	}
}
