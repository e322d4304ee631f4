package mpii.biotm.util;

/**
 * Indicates how mpii.biotm.entities.Id objects should store and retrieve
 * files on disk.
 * 
 */
public class DeterminePathBasedOnId
{
	///////////////////////////////////////////////////////////////////////////
	//Public static methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Gives the path of the filename corresponding to a given ID, based on
	 * the desired file directory structure, and the specified file extension.
	 * 
	 * @param id ID of entity (protein, sentence, document) being examined
	 * @param inputPath input path (i.e., root directory) where files are being
	 * stored
	 * @param fileExtension the filename extension for the object (EXT)
	 * @return the path to the file corresponding to the specified Id, using
	 * the specified filename extension
	 */
	public static String getPathWithFilename(
			int id,
			String inputPath,
			String fileExtension)
	{
		// Widened to long so all overloads share one implementation.
		return getPathWithFilename((long)id, inputPath, fileExtension);
	}

	/**
	 * Gives the path of the filename corresponding to a given ID, based on
	 * the desired file directory structure, and the specified file extension.
	 * 
	 * @param id ID of entity (protein, sentence, document) being examined
	 * @param inputPath input path (i.e., root directory) where files are being
	 * stored
	 * @param fileExtension the filename extension for the object (EXT)
	 * @return the path to the file corresponding to the specified Id, using
	 * the specified filename extension
	 */
	public static String getPathWithFilename(
			long id,
			String inputPath,
			String fileExtension)
	{
		// The extension is given without a dot. For example id 2,345,678, root "/data" and "xml"
		// give "/data/2/345/2345678.xml".
		return getPathDirectoriesOnly(id, inputPath) + id + "." + fileExtension;
	}

	/**
	 * Gives the path of the filename corresponding to a given ID, based on
	 * the desired file directory structure, and the specified file extension.
	 * 
	 * @param id ID of entity (protein, sentence, document) being examined
	 * @param inputPath input path (i.e., root directory) where files are being
	 * stored
	 * @param fileExtension the filename extension for the object (EXT)
	 * @return the path to the file corresponding to the specified Id, using
	 * the specified filename extension
	 */
	public static String getPathWithFilename(
			String id,
			String inputPath,
			String fileExtension)
	{
		// Throws NumberFormatException if id is not a decimal long.
		return getPathWithFilename(
				Long.parseLong(id), inputPath, fileExtension);
	}

	/**
	 * Gives the path of the directory corresponding to a given ID, based on
	 * the desired file directory structure, without taking into account any
	 * file.
	 * 
	 * @param id ID of entity (protein, sentence, document) being examined
	 * @param inputPath input path (i.e., root directory) where files are being
	 * stored
	 * @return the path to the directory the specified Id would fall into
	 */
	public static String getPathDirectoriesOnly(
			int id, String inputPath)
	{
		return getPathDirectoriesOnly((long)id, inputPath);
	}

	/**
	 * Gives the path of the directory corresponding to a given ID, based on
	 * the desired file directory structure, without taking into account any
	 * file.
	 * 
	 * @param id ID of entity (protein, sentence, document) being examined
	 * @param inputPath input path (i.e., root directory) where files are being
	 * stored
	 * @return the path to the directory the specified Id would fall into
	 */
	public static String getPathDirectoriesOnly(
			long id,
			String inputPath)
	{
		// Guarantees exactly one separator between the root and the prefixes when the root lacks a
		// trailing slash.
		if (!inputPath.endsWith("/")) {
			inputPath = inputPath + "/";
		}

		// Uses the unpadded prefixes, so directories are named "2" and "345", not "002". The
		// result always ends with "/", so a filename can be appended directly.
		return inputPath
			+ DetermineIdPrefix.byMillion(id) + "/"
			+ DetermineIdPrefix.byThousand(id) + "/";
	}

	/**
	 * Gives the path of the directory corresponding to a given ID, based on
	 * the desired file directory structure, without taking into account any
	 * file.
	 * 
	 * @param id ID of entity (protein, sentence, document) being examined
	 * @param inputPath input path (i.e., root directory) where files are being
	 * stored
	 * @return the path to the directory the specified Id would fall into
	 */
	public static String getPathDirectoriesOnly(
			String id,
			String inputPath)
	{
		// Throws NumberFormatException if id is not a decimal long.
		return getPathDirectoriesOnly(Long.parseLong(id), inputPath);
	}
}
