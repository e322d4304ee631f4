package mpii.biotm.util;

/**
 * Utility functions for characters that are not plain ASCII letters, digits or
 * punctuation.
 * 
 */
public class ProcessNonStandardEntity
{
	//////////////////////////////////////////////////////////////////////////////
	// Public static methods
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * True for any space character: the space, tab and other whitespace, and
	 * Unicode spaces such as the no-break space.
	 */
	public static boolean isSpace(char c)
	{
		return Character.isWhitespace(c) || Character.isSpaceChar(c);
	}
}
