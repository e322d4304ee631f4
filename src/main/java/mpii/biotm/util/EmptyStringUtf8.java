package mpii.biotm.util;

import java.io.IOException;

/**
 * Reliably generates an empty String in UTF8.
 * 
 */
public class EmptyStringUtf8
{
	public static String getEmptyString()
	{
		String s = "";
		try {
			byte[] empty = {};
			// Both the decoded value and the fallback are zero-length, so an empty string is
			// always returned.
			s = new String(empty, "UTF8");
		} catch (IOException e) {
			System.err.println("Caught IOException: " + e.getMessage());
		}
		return s;
	}
}
