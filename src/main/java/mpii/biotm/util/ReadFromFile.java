package mpii.biotm.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Functions to read from files.
 */
public class ReadFromFile
{
	protected static final Logger logger = Logger.getLogger(ReadFromFile.class);

	/* ------------------------------------------------------------------
	  Convenience methods that work on files
	   ---------------------------------------------------------------- */

	/**
	 * Opens a specified file for reading in UTF-8.
	 * 
	 * @param filename
	 *            The path to the input file
	 * @return A BufferedReader object
	 * @throws IOException
	 */
	public static BufferedReaderUtf8 openFileAsBufferedReaderUtf8(
		final String filename) throws IOException
	{

		// Opening and closing the reader is left to the caller.
		BufferedReaderUtf8 br = new BufferedReaderUtf8(filename, "filename");
		return br;
	} // method openFileAsBufferedReaderUtf8

	/**
	 * Reads a file containing one integer per line into a list of integers.
	 * 
	 * @param filename
	 *          The filename
	 */
	public static List<Integer> readFileToListOfIntegers(String filename)
		throws IOException
	{

		List<Integer> returnList = new ArrayList<Integer>();
		BufferedReaderUtf8 br = new BufferedReaderUtf8(filename, "filename");
		String line = "";

		try
		{
			while ((line = br.readLine()) != null)
			{
				// Each line must parse as a decimal int. A blank line or one with surrounding spaces
				// throws NumberFormatException and the whole read fails.
				returnList.add(Integer.valueOf(line));
			} // while
		}
		finally
		{
			br.close();
		}

		return returnList;
	} // method readFileToListOfIntegers

	/**
	 * Reads a file containing one long per line into a list of longs.
	 * 
	 * @param filename
	 *          The filename
	 */
	public static List<Long> readFileToListOfLongs(String filename)
		throws IOException
	{

		List<Long> returnList = new ArrayList<Long>();
		BufferedReaderUtf8 br = new BufferedReaderUtf8(filename, "filename");
		String line = "";

		try
		{
			while ((line = br.readLine()) != null)
			{
				// Each line must parse as a decimal long. A blank line or one with surrounding spaces
				// throws NumberFormatException.
				returnList.add(Long.valueOf(line));
			} // while
		}
		finally
		{
			br.close();
		}

		return returnList;
	} // method readFileToListOfLongs

	/**
	 * Reads a file containing one string per line into a list of strings.
	 * 
	 * @param filename
	 *          The filename
	 */
	public static List<String> readFileToListOfStrings(String filename)
		throws IOException
	{

		List<String> returnList = new ArrayList<String>();
		BufferedReaderUtf8 br = new BufferedReaderUtf8(filename, "filename");
		String line = "";

		while ((line = br.readLine()) != null)
		{
			returnList.add(line);
		} // while

		br.close();

		return returnList;
	} // method readFileToListOfStrings

	/**
	 * Reads a file containing one string per line into a list of strings.
	 * Omitting all lines that start with "//".
	 * 
	 * @param filename
	 *          The filename
	 */
	public static List<String> readFileToListOfStringsOmittingComments(
		String filename) throws IOException
	{

		List<String> returnList = readFileToListOfStrings(filename);
		// i advances only when a line is kept, because remove shifts the next line into position
		// i. With ["//a", "//b", "c"], "//b" moves to index 0 and is checked next.
		int i = 0;
		while (i < returnList.size())
		{
			// Only lines whose very first characters are "//" are dropped. A line such as "  //
			// note" is kept.
			if (returnList.get(i).startsWith("//"))
			{
				returnList.remove(i);
			}
			else
			{
				i++;
			}
		} // while
		return returnList;
	} // method readFileToListOfStringsOmittingComments

	/**
	 * Reads an input file containing one string per line into a single string.
	 * 
	 * @param filename
	 *          The filename
	 */
	public static String readFileToString(String filename) throws IOException
	{

		List<String> linesOfFile = readFileToListOfStrings(filename);
		// No trailing newline is added. An empty file gives "" and a one-line file gives just that
		// line.
		return StringUtils.join(linesOfFile, "\n");
	} // method readFileToString

} // class ReadFromFile
