package mpii.biotm.util;

import edu.stanford.nlp.util.StringUtils;

import java.util.Comparator;

/**
 * Orders filenames by the run of digits at the end of the base name, e.g. "/data/doc12.txt" gives
 * 12 and sorts before "doc100.txt".
 */
public class ComparatorFilenamesByLongNumberSuffix
	implements Comparator<String>
{
	//////////////////////////////////////////////////////////////////////////////
	// Public methods
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Compares two filenames by extracting the final number in each and 
	 * returning the comparison thereof.
	 * 
	 * @param s1 first filename
	 * @param s2 second filename
	 * @return the result of the comparison of their integral parts
	 */
	@Override
	public int compare(String s1, String s2)
	{
		Long long1 = extractLongPartFrom(s1);
		Long long2 = extractLongPartFrom(s2);
		return long1.compareTo(long2);
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// Private methods
	//////////////////////////////////////////////////////////////////////////////
	private Long extractLongPartFrom(String s)
	{
		// Scrape away pre-filename path
		int slashPos = s.lastIndexOf("/");
		if (slashPos >= 0) {
			s = s.substring(slashPos + 1);
		}
		
		// Scrape away file extension
		int dotPos = s.lastIndexOf(".");
		// Only the last extension is removed, so "run7.tar.gz" is scanned as "run7.tar".
		if (dotPos >= 0) {
			s = s.substring(0, dotPos);
		}
		
		// Find the beginning of the final number in the string
		int numberPosition = s.length() - 1;
		// Walks left over digits; numberPosition ends just before the trailing digit run, or at -1
		// if the whole name is digits.
		while (true) {
			if (numberPosition >= 0
					&& StringUtils.isNumeric(s.substring(numberPosition, numberPosition + 1))) {
				--numberPosition;
			} else {
				break;
			}
		}
		
		// Return the long number found at the beginning of the number at the
		// end of the string
		s = s.substring(numberPosition + 1);
		// With no trailing digits the string is empty and Long.valueOf throws
		// NumberFormatException.
		return Long.valueOf(s);
	}
}
