package mpii.biotm.bebe.stringsim;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import mpii.biotm.bebe.bean.CharacterTrigram;
import mpii.biotm.util.ReadFromFile;
import mpii.biotm.util.SaveToFile;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.javatuples.Triplet;

/**
 * computes character trigrams
 */
public class ProcessCharacterTrigram {	
	//*****************
	//*** variables ***
	//*****************
	//logger
	protected static final Logger logger = Logger.getLogger(ProcessCharacterTrigram.class);
	
	//determines whether new entries (with newly assigned IDs) should be added to
	//trigramsToIds when processing input via method processInput. Set to false
	//in initializeByRestoringData. set to true in initializeForCreatingData - this should
	//only happen just before processing concept names from MRCONSO.
	private static boolean allowAddingNewTrigramIds = false;
	
	//the ID of the most recent entry in trigramsToIds
	private static int nextTrigramId = -1;
	
	/**
	 * Maps each distinct trigram to its ID. Either initialize method replaces it, so one of them
	 * must run before processInput or saveTrigramsToIdsAsCsv.
	 */
	private static ConcurrentHashMap<String, Integer> trigramsToIds = null;
		
	/**
	 * computes the character trigrams in a string
	 * 
	 * @param inputString
	 * @return
	 */
	public static List<CharacterTrigram> getTrigrams(String inputString) {
		List<CharacterTrigram> returnList = new ArrayList<CharacterTrigram>();
		
		int length = inputString.length();
		
		// A string of one or two characters becomes a single entry, with no simplification or
		// padding. For example, "ab" gives "ab" with count 1.
		if((length == 1) || (length == 2)) {
			insertToCharacterTrigramList(inputString, returnList);
		} else {
			//simplify
			Triplet<String, Integer, Integer> triplet =
					SimplifyString.simplify(inputString);
			
			//add front and back padding
			inputString = "  " + triplet.getValue0() + "  ";
			
			// A simplified string of n characters pads to n + 4 and yields n + 2 trigrams. For
			// example, "abc" becomes "  abc  ", giving "  a", " ab", "abc", "bc " and "c  ". An
			// empty input yields "   " with count 2.
			length = inputString.length(); 
			
			//compute trigrams
			for(int i = 0; i < length - 2; i++) {								
				String trigram = inputString.substring(i, i+3);
				
				insertToCharacterTrigramList(trigram, returnList);
			}
			
			//sort
			Collections.sort(returnList);
		}
				
		return returnList;
	}
	
	/**
	 * to be used at the beginning of code that does not compute the MinHash values,
	 * so that the trigram IDs and their counts can be looked up
	 * 
	 * @param settings
	 * @throws IOException
	 */
	public static void initializeByRestoringData(Properties settings) throws IOException {
		allowAddingNewTrigramIds = false;
		
		trigramsToIds = new ConcurrentHashMap<String, Integer>();
		
		String filename = settings.getProperty("bebe_string_sim_csv_directory") +
				"Trigrams.csv";
		
		List<String> trigramsToIdsList = ReadFromFile.readFileToListOfStrings(filename);
		
		//populate trigramsToIds
		for(String line : trigramsToIdsList) {
			// Lines are trigram, tab, ID. A tab is the separator because trigrams can contain
			// padding spaces. A line without a tab makes substring throw.
			int tabPosition = line.indexOf("\t");
			
			String trigram = line.substring(0, tabPosition);
			
			int id = Integer.valueOf(line.substring(tabPosition + 1));
			
			trigramsToIds.put(trigram, id);
		}		
	}
	
	public static void initializeForCreatingData() throws IOException {
		allowAddingNewTrigramIds = true;
		
		trigramsToIds = new ConcurrentHashMap<String, Integer>();
	}
		
	private static void insertToCharacterTrigramList(String trigramLetters,
			List<CharacterTrigram> characterTrigrams) {
		
		CharacterTrigram newTrigram = new CharacterTrigram(trigramLetters, 1);
		
		// Repeats are matched through CharacterTrigram equality, and each insert scans the whole
		// list.
		if(characterTrigrams.contains(newTrigram)) {
			int index = characterTrigrams.indexOf(newTrigram);
			
			characterTrigrams.get(index).setCount(characterTrigrams.get(index).getCount() + 1);
		} else {
			characterTrigrams.add(newTrigram);
		}
	}
	
	/**
	 * takes input and returns (1) total character trigram count for input and (2)
	 * Map of character trigram IDs to character trigram counts, based on the
	 * trigramsToIds map that is either restored from file in the initialize method
	 * or computed from the input text while creating data
	 * 
	 * @param inputString
	 * @return
	 */
	public static Pair<Integer, Map<Integer, Integer>> processInput(String inputString) {
		int totalCount = 0;
		
		Map<Integer, Integer> trigramIdsToCounts = new HashMap<Integer, Integer>();
		
		List<CharacterTrigram> trigrams = getTrigrams(inputString);
		
		//populate trigramIdsToCounts
		for(CharacterTrigram trigram : trigrams) {
			String trigramChars = trigram.getChars();
			
			int trigramId = -1;
			
			// While restoring, a trigram missing from the file keeps ID -1. It is left out of both
			// the map and totalCount.
			if(trigramsToIds.containsKey(trigramChars)) {
				//yes
				trigramId = trigramsToIds.get(trigramChars);
			} else {
				//no
				//do nothing unless new data is created (after initializeForCreatingData)
				if(allowAddingNewTrigramIds) {
					// Because nextTrigramId starts at -1 and is pre-incremented, IDs start at 0.
					trigramsToIds.putIfAbsent(trigramChars, ++nextTrigramId);
					trigramId = nextTrigramId;
				}
			}
			
			//add entry to trigramIdsToCounts IF trigramChars is in trigramsToIds
			if(trigramId != -1) {
				int count = trigram.getCount();
				
				trigramIdsToCounts.put(trigramId, count);
				
				totalCount += count;
			}
		}
		
		return new MutablePair<Integer, Map<Integer,Integer>>(totalCount, trigramIdsToCounts);
	}
	
		
	public static void saveTrigramsToIdsAsCsv(String filename) throws IOException {
		List<String> trigramsToIdsList = new ArrayList<String>();
		
		// Uses the same trigram-tab-ID format that initializeByRestoringData reads.
		for(String trigram : trigramsToIds.keySet()) {
			trigramsToIdsList.add(trigram + "\t" + trigramsToIds.get(trigram));
		}
		
		SaveToFile.saveListOfStringsToFile(trigramsToIdsList, filename);
	}
}
