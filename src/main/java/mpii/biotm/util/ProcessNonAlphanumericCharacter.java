/*
 * Rewrites strings by testing each character against ASCII letters and digits. remove and
 * replaceWithSpace both delegate to replaceWith, while trimLeadingTrailing strips ASCII
 * non-alphanumerics from both ends only.
 */
package mpii.biotm.util;

import org.apache.commons.lang3.CharUtils;

/**
 * Utility function to process non-alphanumeric characters in a string, such as
 * removing them or replacing them with spaces, and so forth.
 * 
 */
public class ProcessNonAlphanumericCharacter
{
	
	//////////////////////////////////////////////////////////////////////////////
	// Public static methods
	//////////////////////////////////////////////////////////////////////////////
	public static String remove(String inputString)
	{
		return replaceWith(inputString, "");
	}
	
	public static String replaceWith(String inputString, String replacement)
	{
		String returnString = "";
		for (int i = 0; i < inputString.length(); ++i) {
			char c = inputString.charAt(i);
			// A non-ASCII character counts as non-alphanumeric here, so "café" with an empty
			// replacement becomes "caf".
			if (CharUtils.isAsciiAlphanumeric(c)) {
				returnString += c;
			} else {
				returnString += replacement;
			}
		}
		return returnString;
	}
	
	public static String replaceWithSpace(String inputString)
	{
		return replaceWith(inputString, " ");
	}
	
	public static String trimLeadingTrailing(String inputString)
	{
		// The isAscii test stops trimming at a non-ASCII character, so "é-" keeps its "é". The
		// isEmpty test ends the loop once everything is stripped, so "--" yields "".
		while (
				!inputString.isEmpty() &&
				CharUtils.isAscii(inputString.charAt(0)) &&
				!CharUtils.isAsciiAlphanumeric(inputString.charAt(0))
			)
		{
			inputString = inputString.substring(1);
		}
		while (
				!inputString.isEmpty() &&
				CharUtils.isAscii(inputString.charAt(inputString.length() - 1)) &&
				!CharUtils.isAsciiAlphanumeric(inputString.charAt(inputString.length() - 1))
			)
		{
			inputString = inputString.substring(0, inputString.length() - 1);			
		}
		return inputString;
	}
}
