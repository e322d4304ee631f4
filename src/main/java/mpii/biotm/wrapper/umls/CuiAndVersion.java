package mpii.biotm.wrapper.umls;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

/**
 * Packs a CUI number and a version into one long as cui * 1000 + version. C0877085 with version 2
 * becomes 877085002.
 */
public class CuiAndVersion
{
	protected static final Logger logger = Logger.getLogger(CuiAndVersion.class);

	/**
	 * Determines whether or not a string represents a UMLS CUI.
	 * 
	 * @param inputString
	 * @return True if input string represents a UMLS CUI.
	 */
	public static boolean isCui(String inputString)
	{
		// Exactly an uppercase "C" followed by seven digits. "c0877085" and "C08770850" are
		// rejected.
		return inputString.matches("^C[0-9]{7,7}$");
	} // method isCui

	/**
	 * Converts a numeric CUI to its string counterpart.
	 * 
	 * @param cuiAsInt
	 * @return The string representation of the CUI, e.g. C0877085
	 */
	public static String toCui(int cuiAsInt)
	{
		String cui = cuiAsInt + "";

		// Pads to seven digits: 877085 gives "C0877085". A number longer than seven digits is kept
		// whole and no longer passes isCui.
		while (cui.length() < 7)
			cui = "0" + cui;

		cui = "C" + cui;

		return cui;
	} // method toCui

	/**
	 * Converts a CUI and version combined in a long to its string counterpart.
	 * 
	 * @param cuiAndVersion
	 * @return The string representation of the CUI, e.g. C0877085
	 */
	public static String toCui(long cuiAndVersion)
	{
		return toCui(toInt(cuiAndVersion));
	} // method toCui

	/**
	 * Converts a cui (e.g. C0877085) to an integer (e.g. 877085).
	 * 
	 * @param cui
	 * @return The integer/numeric representation of the CUI, e.g. 877085
	 */
	public static int toInt(String cui)
	{
		// The first character is dropped unchecked and leading zeros vanish in parsing. A
		// non-digit remainder throws NumberFormatException.
		return Integer.valueOf(cui.substring(1));
	} // method toInt

	/**
	 * Extracts the integer/numeric portion of a CUI from a long that is composed
	 * of the CUI and version.
	 * 
	 * @param cuiAndVersion
	 * @return The integer/numeric portion of the CUI, as contained in the
	 *         CUI-version long value
	 */
	public static int toInt(long cuiAndVersion)
	{
		// Integer division discards the version: 877085002 / 1000 = 877085.
		return (int) (cuiAndVersion / 1000);
	} // method toInt

	/**
	 * Converts a CUI to a long that combines both the CUI and its version number.
	 * Assumes version zero.
	 * 
	 * @param cui
	 * 
	 * @return A long that contains the numeric representation of the CUI and
	 *         version zero
	 */
	public static long toLong(String cui)
	{
		return toLong(cui, 0);
	} // method toLong

	/**
	 * Converts a CUI, version combination to a long that combines both the CUI and
	 * its version number.
	 * 
	 * @param cui
	 * @param version
	 * @return A long that contains the numeric representation of the CUI and the
	 *         given version number
	 */
	public static long toLong(String cui, int version)
	{
		int cuiAsInt = toInt(cui);
		// 1000L forces long arithmetic. The version must stay within 0 to 999, or it spills into
		// the CUI part: version 1000 reads back as CUI + 1 with version 0.
		return cuiAsInt * 1000L + version;
	} // method toLong

	/**
	 * Converts a long that composes a CUI and its version number to a Pair.
	 * 
	 * @param cuiAndVersion
	 * @return A Pair, the first value of which is the CUI, and the second value of
	 *         which is the version number
	 */
	public static Pair<String, Integer> toPair(long cuiAndVersion)
	{
		String cui = toCui(cuiAndVersion);
		int version = toVersion(cuiAndVersion);
		return new MutablePair<String, Integer>(cui, version);
	} // method toPair

	/**
	 * Extracts the version portion of a CUI from a long that is composed of the
	 * CUI and version.
	 * 
	 * @param cuiAndVersion
	 * @return The version portion of the CUI, as contained in the CUI-version long
	 *         value
	 */
	public static int toVersion(long cuiAndVersion)
	{
		// The last three decimal digits: 877085002 % 1000 = 2.
		return (int) (cuiAndVersion % 1000);
	} // method toVersion

} // class CuiAndVersion
