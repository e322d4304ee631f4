/*
 * Holds a three-character string with an occurrence count. Ordering, equality and hashing all look
 * only at the characters, ignoring case, and never at the count.
 */
package mpii.biotm.bebe.bean;

public class CharacterTrigram implements Comparable<CharacterTrigram> {

	private int count;
	private String chars;
	
	public CharacterTrigram(String inputChars, int inputCount) {
		// Lowercased here, but setChars stores its input as given.
		chars = inputChars.toLowerCase();
		count = inputCount;
	}
	
	@Override
	public int compareTo(CharacterTrigram anotherTrigram) {
		String anotherLetters = anotherTrigram.getChars();
		return chars.compareToIgnoreCase(anotherLetters);
	}

	@Override
	public boolean equals(Object object) {
		boolean returnBool = false;
		if (object instanceof CharacterTrigram) {
			returnBool = chars.equalsIgnoreCase(((CharacterTrigram) object).getChars());
		}
		return returnBool;
	}

	@Override
	public int hashCode() {
		// Lowercased like equals ignores case, since setChars may store upper case
		return chars.toLowerCase().hashCode();
	}
	
	public String getChars() {
		return chars;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setChars(String inputChars) {
		chars = inputChars;
	}
	
	public void setCount(int inputCount) {
		count = inputCount;
	}
	
	@Override
	public String toString() {
		String returnStr = "";
		returnStr += chars + " (count: " + count + ")" + "\n";
		return returnStr;
	}
	
	
}
