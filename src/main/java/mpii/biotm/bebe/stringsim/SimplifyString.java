/*
 * Normalizes a string for trigram matching. Hyphens, commas, apostrophes and periods become
 * spaces, ASCII non-alphanumeric characters are trimmed from both ends, and runs of whitespace
 * collapse to one space; simplify returns this with the counts trimmed at start and end.
 */
package mpii.biotm.bebe.stringsim;

import org.apache.commons.lang3.CharUtils;
import org.apache.log4j.Logger;
import org.javatuples.Triplet;

public class SimplifyString {
	//*****************
	//*** variables ***
	//*****************
	//logger
	protected static final Logger logger = Logger.getLogger(SimplifyString.class);
	
	//********************
	//*** Constructors ***
	//********************
	public SimplifyString() {
		
	}
	
	//****************
	//*** methods ***
	//****************
	public static Triplet<String, Integer, Integer> simplify(String string) {
		//replace characters which shouldn't prevent a match with spaces
		string = string.replaceAll("[-,'.]", " ");
		
		int length = string.length();
						
		int numberOfCharsThrownAwayAtStart = 0;
		
		// Trimming stops at any non-ASCII character, so such characters are kept at the ends; for
		// example "-(abc)" loses two characters at the start and one at the end.
		while((length > 0) && (CharUtils.isAscii(string.charAt(0))) 
				&& !(CharUtils.isAsciiAlphanumeric(string.charAt(0)))) {
			
			string = string.substring(1);
			
			length--;
			
			numberOfCharsThrownAwayAtStart++;
		}
		
		int numberOfCharsThrownAwayAtEnd = 0;
		
		while((length > 0) && (CharUtils.isAscii(string.charAt(length - 1))) 
				&& !(CharUtils.isAsciiAlphanumeric(string.charAt(length - 1)))) {
			
			string = string.substring(0, length  - 1);
			
			length--;
			
			numberOfCharsThrownAwayAtEnd++;
		}
		
		//replace multiple spaces with single space
		string = string.replaceAll("\\s+", " ");
		
		// Both counts still match positions in the input, because the punctuation replacement
		// keeps the length.
		return new Triplet<String, Integer, Integer>(string, numberOfCharsThrownAwayAtStart,
				numberOfCharsThrownAwayAtEnd);
	}
}
