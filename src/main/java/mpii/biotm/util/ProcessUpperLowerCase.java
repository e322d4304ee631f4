package mpii.biotm.util;

/**
 * Utility functions on the upper and lower case of strings.
 * 
 */
public class ProcessUpperLowerCase
{
	//////////////////////////////////////////////////////////////////////////////
	// Public static methods
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * True when some word of the string has an upper-case letter after its first
	 * character, e.g. "NIH", "mRNA" or "HbA1c"; false for "Heart Attack". Words
	 * are runs of letters and digits.
	 */
	public static boolean moreThanCamelCase(String inputString)
	{
		int positionInWord = 0;
		for (int i = 0; i < inputString.length(); ++i) {
			char c = inputString.charAt(i);
			if (!Character.isLetterOrDigit(c)) {
				positionInWord = 0;
			} else if (positionInWord++ > 0 && Character.isUpperCase(c)) {
				return true;
			}
		}
		return false;
	}
}
