package mpii.biotm.util;

/**
 * Indicates how mpii.biotm.entities.Id objects should store and retrieve
 * files on disk.
 * 
 */
public class DetermineIdPrefix
{
	///////////////////////////////////////////////////////////////////////////
	//Public static methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Gives the Id prefix of the specified ID number, based on the current
	 * directory structure; the prefix is an int based on the floor-quotient
	 * of the quantity ID / one million.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the million prefix of this Id
	 */
	public static String byMillion(int id)
	{
		// Widened to long so all overloads share one implementation.
		return byMillion((long)id);
	}

	/**
	 * Gives the Id prefix of the specified ID number, based on the current
	 * directory structure; the prefix is an int based on the floor-quotient
	 * of the quantity ID / one million.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the million prefix of this Id
	 */
	public static String byMillion(long id)
	{
		int quotient = 0;
		if (id >= 1000000L) {
			// Integer division of a long already truncates, e.g. 2,345,678 / 1,000,000 = 2.
			// Negative ids and ids below one million give 0.
			quotient = (int)Math.floor(id / 1000000L);
		}
		return String.valueOf(quotient);
	}

	/**
	 * Gives the Id prefix of the specified ID number, based on the current
	 * directory structure; the prefix is an int based on the floor-quotient
	 * of the quantity ID / one million.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the million prefix of this Id
	 */
	public static String byMillion(String id)
	{
		// Throws NumberFormatException if id is not a decimal long.
		return byMillion(Long.parseLong(id));
	}

	/**
	 * Gives the zero-padded Id prefix of the specified ID number, based on the
	 * current directory structure; the prefix is an int based on the 
	 * floor-quotient of the quantity ID / one million.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the million prefix of this Id
	 */
	public static String byMillionPadded(int id)
	{
		return byMillionPadded((long)id);
	}

	/**
	 * Gives the zero-padded Id prefix of the specified ID number, based on the
	 * current directory structure; the prefix is an int based on the
	 * floor-quotient of the quantity ID / one million.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the million prefix of this Id
	 */
	public static String byMillionPadded(long id)
	{
		// For example 2,345,678 gives "2", padded to "002".
		return DetermineIdPrefix.padToThreeChars(byMillion(id));
	}

	/**
	 * Gives the zero-padded Id prefix of the specified ID number, based on the
	 * current directory structure; the prefix is an int based on the 
	 * floor-quotient of the quantity ID / one million.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the million prefix of this Id
	 */
	public static String byMillionPadded(String id)
	{
		// Same as the long overload after parsing; a non-numeric id throws NumberFormatException.
		return DetermineIdPrefix.padToThreeChars(byMillion(Long.parseLong(id)));
	}

	/**
	 * Gives the Id prefix of the specified ID number, based on the current
	 * directory structure; the prefix is an int based on the floor-quotient
	 * of the quantity (ID modulo one million) / one thousand.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the thousand prefix of this Id
	 */
	public static String byThousand(int id)
	{
		// Widened to long so all overloads share one implementation.
		return byThousand((long)id);
	}

	/**
	 * Gives the Id prefix of the specified ID number, based on the current
	 * directory structure; the prefix is an int based on the floor-quotient
	 * of the quantity (ID modulo one million) / one thousand.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the thousand prefix of this Id
	 */
	public static String byThousand(long id)
	{
		int quotient = 0;
		int remainder = 0;
		// Ids below 1000, including negative ones, give 0.
		if (id >= 1000L) {
			quotient = (int)Math.floor(id / 1000L);
			// Keeps the thousands within the current million: 2,345,678 gives quotient 2345 and
			// remainder 345.
			remainder = quotient % 1000;
		}
		return String.valueOf(remainder);
	}

	/**
	 * Gives the Id prefix of the specified ID number, based on the current
	 * directory structure; the prefix is an int based on the floor-quotient
	 * of the quantity (ID modulo one million) / one thousand.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the thousand prefix of this Id
	 */
	public static String byThousand(String id)
	{
		// Throws NumberFormatException if id is not a decimal long.
		return byThousand(Long.parseLong(id));
	}

	/**
	 * Gives the zero-padded Id prefix of the specified ID number, based on the
	 * current directory structure; the prefix is an int based on the
	 * floor-quotient of the quantity (ID modulo one million) / one thousand.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the thousand prefix of this Id
	 */
	public static String byThousandPadded(int id)
	{
		return byThousandPadded((long)id);
	}

	/**
	 * Gives the zero-padded Id prefix of the specified ID number, based on the
	 * current directory structure; the prefix is an int based on the
	 * floor-quotient of the quantity (ID modulo one million) / one thousand.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the thousand prefix of this Id
	 */
	public static String byThousandPadded(long id)
	{
		// For example 2,005,678 gives "5", padded to "005".
		return padToThreeChars(byThousand(id));
	}

	/**
	 * Gives the zero-padded Id prefix of the specified ID number, based on the
	 * current directory structure; the prefix is an int based on the
	 * floor-quotient of the quantity (ID modulo one million) / one thousand.
	 * 
	 * @param id ID number currently being examined
	 * @return String indicating the thousand prefix of this Id
	 */
	public static String byThousandPadded(String id)
	{
		return padToThreeChars(byThousand(Long.parseLong(id)));
	}

	/**
	 * Pads a number string to three characters, adding zeroes at the
	 * beginning as necessary.
	 * 
	 * @param inputString initial string
	 * @return updated string
	 */
	public static String padToThreeChars(String inputString)
	{
		// Strings of three or more characters are returned unchanged, e.g. "7" becomes "007" but
		// "1234" stays.
		while (inputString.length() < 3) {
			inputString = "0" + inputString;
		}
		return inputString;
	}
}
