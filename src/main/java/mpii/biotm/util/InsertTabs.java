package mpii.biotm.util;

import java.util.List;

/**
 * Inserts a specific number of tabs to indent lines of text.
 * 
 */
public class InsertTabs
{
	//////////////////////////////////////////////////////////////////////////////
	// Private static members
	//////////////////////////////////////////////////////////////////////////////
	private static String prefix = "";
			
	//////////////////////////////////////////////////////////////////////////////
	// Public static methods
	//////////////////////////////////////////////////////////////////////////////
	/**
	 * Inserts the specified number of tabs at the beginning of the line
	 * (if any, denoted by a newline), and before every newline.  If there is a
	 * trailing tab-string at the end of the indented string, it is removed.
	 * 
	 * @param inputString original string to work with
	 * @param numberOfTabs number of tabs to add
	 * @return indented string
	 */
	public static String insertTabs(
			String inputString,
			int numberOfTabs)
	{
		// The prefix is cached in a static field shared by all callers and rebuilt only when the
		// tab count changes.
		if (InsertTabs.prefix.length() != numberOfTabs) {
			InsertTabs.prefix = "";
			for (int i = 0; i < numberOfTabs; ++i) {
				InsertTabs.prefix = InsertTabs.prefix + "\t";
			}
		}
		inputString = InsertTabs.prefix + inputString;
		// The pattern and the tab-only replacement hold no regex metacharacters, so each newline
		// is matched literally.
		inputString = inputString.replaceAll("\n", "\n" + InsertTabs.prefix);
		// Drops the prefix added after a trailing newline. It also strips tabs the input itself
		// ended with, e.g. "a\t" with one tab gives "\ta".
		if (inputString.endsWith(InsertTabs.prefix)) {
			inputString = inputString.substring(
					0,
					inputString.length() - numberOfTabs);
		}
		return inputString;
	}
	
	/**
	 * Inserts the specified number of tabs at the beginning of each of the
	 * newline-bounded strings in this list, if no newline is present in the
	 * string, the tabs are prefixed to it.
	 * 
	 * @param inputStrings original strings to work with
	 * @param numberOfTabs number of tabs to add
	 * @return indented strings
	 */
	public static List<String> insertTabs(
			List<String> inputStrings,
			int numberOfTabs)
	{
		// Replaces the elements in place and returns the same list, so the list passed in must be
		// modifiable.
		for (int i = 0; i < inputStrings.size(); ++i) {
			inputStrings.set(i, insertTabs(inputStrings.get(i), numberOfTabs));
		}
		return inputStrings;
	}
}
