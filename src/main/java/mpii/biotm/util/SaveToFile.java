package mpii.biotm.util;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Saves the output in various formats.
 */
public class SaveToFile
{
	protected static final Logger logger = Logger.getLogger(SaveToFile.class);

	/**
	 * Appends a list of String objects to a text file.
	 * 
	 * @param strings
	 *          A list of String objects
	 * @param filename
	 *          The output file
	 */
	public static void appendListOfStringsToFile(final List<String> strings,
		final String filename) throws IOException
	{

		// Unlike the save methods, appending does not create missing folders first.
		BufferedWriterUtf8 bw = new BufferedWriterUtf8(filename, "filename",
			"append");
		for (String string : strings)
		{
			bw.writeLine(string);
		} // for
		bw.close();
	} // method appendListOfStringsToFile

	/**
	 * Appends a string to a text file.
	 * 
	 * @param string
	 *          A string
	 * @param filename
	 *          The output file
	 */
	public static void appendStringToFile(final String string,
		final String filename) throws IOException
	{

		BufferedWriterUtf8 bw = new BufferedWriterUtf8(filename, "filename",
			"append");
		// Uses write, not writeLine, so strings from successive calls run together unless each
		// carries its own line break.
		bw.write(string);
		bw.close();
	} // method appendStringToFile

	/**
	 * Creates any folders missing from the path to a file. For example, if
	 * absolutePath = /user/data/file.txt, then the folders user and data are
	 * created.
	 * 
	 * @param absolutePath
	 *          The path to a file; everything after the last "/" is ignored
	 */
	public static void createMissingFolders(final String absolutePath)
	{
		// Only "/" is searched. For "/user/data/file.txt" the index is 10, so "/user/data" is
		// created. A bare file name or a path using only "\" creates nothing.
		int index = absolutePath.lastIndexOf("/");
		if (index >= 0)
		{
			String path = absolutePath.substring(0, index);
			File file = new File(path);
			// The boolean result of mkdirs is not checked, so failing to create the folders does
			// not throw here.
			file.mkdirs();
		} // if
	} // method createMissingFolders

	/**
	 * Opens a specified file for writing in UTF-8.
	 * 
	 * @param filename
	 *            The path to the output file
	 * @return A BufferedWriter object
	 * @throws IOException
	 */
	public static BufferedWriterUtf8 openFileAsBufferedWriterUtf8(
		final String filename) throws IOException
	{

		// Unlike the save methods, this does not create missing folders.
		BufferedWriterUtf8 bw = new BufferedWriterUtf8(filename, "filename");
		return bw;
	} // method openFileAsBufferedWriterUtf8

	/**
	 * Saves a list of strings to an output file.
	 * 
	 * @param strings
	 *          A list of String objects
	 * @param filename
	 *          The output file
	 */
	public static void saveListOfStringsToFile(final List<String> strings,
		final String filename) throws IOException
	{

		// Folders are created first so the writer can open a file in a directory that does not
		// exist yet.
		createMissingFolders(filename);
		BufferedWriterUtf8 bw = new BufferedWriterUtf8(filename, "filename");
		for (String string : strings)
		{
			bw.writeLine(string);
		} // for
		bw.close();
	} // method saveListOfStringsToFile

	/**
	 * Saves a list of integers to an output file.
	 * 
	 * @param integers
	 *          A list of Integer objects
	 * @param filename
	 *          The output file
	 */
	public static void saveListOfIntegersToFile(final List<Integer> integers,
		final String filename) throws IOException
	{

		createMissingFolders(filename);
		BufferedWriterUtf8 bw = new BufferedWriterUtf8(filename, "filename");
		try
		{
			// Each element is unboxed to int, so a null element throws NullPointerException.
			for (int i : integers)
			{
				bw.writeLine(i + "");
			} // for
		}
		finally
		{
			bw.close();
		}
	} // method saveListOfIntegersToFile

	/**
	 * Saves the entries of a map to a text file delimited by a given delimiter
	 * string.
	 * 
	 * @param map
	 *          A map
	 * @param delimiter
	 *          Delimiter between key and value
	 * @param filename
	 *          The output file
	 */
	public static void saveMapToDelimitedFile(
		final Map<? extends Object, ? extends Object> map, final String delimiter,
		final String filename) throws IOException
	{

		createMissingFolders(filename);

		BufferedWriterUtf8 bw = new BufferedWriterUtf8(filename, "filename");
		try
		{
			for (Map.Entry<? extends Object, ? extends Object> entry : map.entrySet())
			{
				// Lines follow the map's iteration order. A null key or value throws
				// NullPointerException. A key or value containing the delimiter cannot be split back
				// unambiguously.
				bw.writeLine(entry.getKey().toString() + delimiter
					+ entry.getValue().toString());
			} // for
		}
		finally
		{
			bw.close();
		}
	} // method saveMapToDelimitedFile

	/**
	 * Saves a String object to an output file.
	 * 
	 * @param string
	 *          A String object
	 * @param filename
	 *          The output file
	 */
	public static void saveStringToFile(final String string,
		final String filename) throws IOException
	{

		createMissingFolders(filename);

		BufferedWriterUtf8 bw = new BufferedWriterUtf8(filename, "filename");
		bw.write(string);
		bw.close();
	} // method saveStringToFile

} // class SaveToFile
