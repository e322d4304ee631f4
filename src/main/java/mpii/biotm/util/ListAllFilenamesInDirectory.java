package mpii.biotm.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

/**
 * Reads the filenames for given directory, and all its subdirectories, and
 * returns a list of all filenames; directories are not returned, only files.
 * 
 */
public class ListAllFilenamesInDirectory
{
	//////////////////////////////////////////////////////////////////////////
	// Private static members
	//////////////////////////////////////////////////////////////////////////
	static class ComparatorFilenamePair implements Comparator<Pair<String, String>>
	{
		// This is used to sort pairs of input and output filenames so they are
		// in correct numerical order
		@Override
		public int compare(Pair<String, String> p1, Pair<String, String> p2)
		{
			// Pairs are ordered by input filename only; output names play no part.
			String from1 = p1.getLeft();
			String from2 = p2.getLeft();
			return ListAllFilenamesInDirectory.comparator.compare(from1, from2);
		}
	}

	protected static final Logger logger =
		Logger.getLogger(ListAllFilenamesInDirectory.class);
	/**
	 * Created lazily by initialize; ComparatorFilenamePair reads it, so it must run after a list
	 * call.
	 */
	private static ComparatorFilenamesByLongNumberSuffix comparator = null;
	private static boolean initialized = false;
	
	//////////////////////////////////////////////////////////////////////////
	// Private methods
	//////////////////////////////////////////////////////////////////////////
	private static void initialize()
	{
		if (!initialized) {
			comparator = new ComparatorFilenamesByLongNumberSuffix();
			initialized = true;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	// Public methods
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Lists all filenames in input directory tree represented by input folder
	 * (if a full file path, its filename is the only element in the List
	 * returned).
	 * 
	 * @param folder root folder
	 * @return all underlying filenames
	 */
	public static List<String> list(String folder)
	{
		// Init
		initialize();
		
		// Remove final slash from folder if it's there
		folder = removeFinalSlash(folder);

		// Recurse
		List<String> returnList = new ArrayList<String>();
		// Results are folder plus a "/"-separated relative path. The sort then parses trailing
		// digits and throws NumberFormatException for any file whose name lacks them.
		returnList = recurseDirectory(folder, "", 0, returnList);
		
		// Sort list
		Collections.sort(returnList, comparator);
		return returnList;
	}
	
	/**
	 * Lists all filenames in input directory tree represented by input folder
	 * and pairs each with an output filename: the path relative to the input
	 * folder is appended to the output folder.
	 * 
	 * @param inFolder root input folder
	 * @param outFolder root output folder
	 * @return pairs of all underlying input filenames and their output filenames
	 */
	public static List<Pair<String, String>> list(String inFolder, String outFolder)
	{
		// Init
		initialize();
		
		// Remove final slash from folder if it's there
		inFolder = removeFinalSlash(inFolder);
		// Output paths mirror input offsets: "/in/a/1.txt" pairs with "/out/a/1.txt" for roots
		// "/in/" and "/out".
		outFolder = removeFinalSlash(outFolder);

		// Recurse
		List<Pair<String, String>> returnList = new ArrayList<Pair<String, String>>();
		// The later sort orders by trailing number because listFiles returns entries in no
		// guaranteed order.
		returnList = recurseDirectory(inFolder, outFolder, "", 0, returnList);
		
		// Sort list
		Collections.sort(returnList, new ComparatorFilenamePair());
		return returnList;
	}
	//////////////////////////////////////////////////////////////////////////////
	// Private methods
	//////////////////////////////////////////////////////////////////////////////
	private static List<String> recurseDirectory(
			String dirName,
			String offset,
			int level,
			List<String> accumulatedList)
	{
		String pathToLookAt = dirName + offset;
		File fileOrDir = new File(pathToLookAt);
		// A root that is itself a file yields just that path; a path that does not exist yields
		// nothing.
		if (fileOrDir.isFile()) {
			accumulatedList.add(pathToLookAt);
		} else if (fileOrDir.isDirectory()) {
			File[] listedFiles = fileOrDir.listFiles();
			if (listedFiles == null) { // A directory that can't be read is skipped
				logger.warn("Cannot list directory " + pathToLookAt);
				listedFiles = new File[0];
			}
			List<File> files = Arrays.asList(listedFiles);
			for (File file : files) {
				String newOffset = removeFinalSlash(offset + "/" + file.getName());
				recurseDirectory(dirName, newOffset, level + 1, accumulatedList);
			}
		}
		return accumulatedList;
	}

	private static List<Pair<String, String>> recurseDirectory(
			String dirNameIn,
			String dirNameOut,
			String offset,
			int level,
			List<Pair<String, String>> accumulatedList)
	{
		// Prepare name of source directory or file
		String pathToLookAt = dirNameIn + offset;
		File fileOrDir = new File(pathToLookAt);
		if (fileOrDir.isFile()) {
			// If file, generate accompanying output filename
			String outputFilename = dirNameOut + offset;
			accumulatedList.add(new ImmutablePair<String, String>(pathToLookAt, outputFilename));
		} else if (fileOrDir.isDirectory()) {
			File[] listedFiles = fileOrDir.listFiles();
			if (listedFiles == null) { // A directory that can't be read is skipped
				logger.warn("Cannot list directory " + pathToLookAt);
				listedFiles = new File[0];
			}
			List<File> files = Arrays.asList(listedFiles);
			for (File file : files) {
				String newOffset = removeFinalSlash(offset + "/" + file.getName());
				recurseDirectory(dirNameIn, dirNameOut, newOffset, level + 1, accumulatedList);
			}
		}
		return accumulatedList;
	}
	
	private static String removeFinalSlash(String folder)
	{
		if (folder.endsWith("/")) {
			folder = folder.substring(0, folder.length() - 1);
		}
		return folder;
	}
}
