package mpii.biotm.bebe.stringsim.precompute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import mpii.biotm.CommandLineArguments;
import mpii.biotm.bebe.bean.MinHashTableDefinition;
import mpii.biotm.bebe.stringsim.ProcessCharacterTrigram;
import mpii.biotm.bebe.stringsim.SimplifyString;
import mpii.biotm.util.RandomNumber;
import mpii.biotm.util.ReadFromFile;
import mpii.biotm.util.SaveToFile;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Computes the CSV files with the data required by the StringSim module. The command
 * line must contain the following parameters:
 * 
 * bebe_string_sim_number_of_minhash_tables, bebe_string_sim_number_of_hash_functions_per_MinHash_table,
 * bebe_string_sim_number_of_hash_functions_to_choose_from, bebe_string_sim_number_of_dimensions, 
 * bebe_string_sim_seed_for_random_number_generator, bebe_string_sim_csv_directory, 
 * umls_mrconso_filename, bebe_string_sim_max_number_of_characters,
 * bebe_string_sim_max_number_of_consecutive_words
 */
public class BuildCsvFiles {	
	//*****************
	//*** variables ***
	//*****************
	//logger
	protected static final Logger logger = Logger.getLogger(BuildCsvFiles.class);
				
	//keys of hash maps: concept IDs, values: respective concept names and CUIs
	private static Map<Integer, String> conceptIdsToConceptNames = null;
	private static Map<Integer, String> conceptIdsToCuis = null;
		
	//stores all the MinHash table definitions
	private static List<MinHashTableDefinition> minHashTableDefinitions = null;
	
	//MinHash tables (List collection of HashMaps). Keys of HashMaps: MinHash IDs,
	//values: concept IDs
	private static List<Map<Integer, Set<Integer>>> minHashTables = null;
	
	//number of different MinHash tables
	private static int numberOfMinHashTables = -1;
	
	//number of number-theoretic min-wise independent permutations to generate
	private static int numberOfHashFunctionsToGenerate = -1;
	
	//number of number-theoretic min-wise independent permutations to use
	private static int numberOfHashFunctionsToUse = -1;
	
	//number of dimensions over which the permutations are defined
	private static int numberOfDimensions = -1;
		
	private static Map<String, String> params = null;
	
	private static List<Integer> poolOfACoeffs = null;
	private static List<Integer> poolOfBCoeffs = null;
	
	private static int prime = -1;
				
	private static Map<String, List<String>> extractFromMrconso(String mrconsoFilename, int maxNumberOfChars,
			int maxNumberOfWords) throws IOException {
		Map<String, List<String>> cuisToConceptNames = null;
		
		List<String> inputLines = ReadFromFile.readFileToListOfStrings(mrconsoFilename);
		
		cuisToConceptNames = getUniqueConceptNames(inputLines);
		
		cuisToConceptNames =
				filterOutUnsuitableConceptNames(cuisToConceptNames, maxNumberOfChars,
						maxNumberOfWords);
		
		return cuisToConceptNames;
	}
	
	private static Map<String, List<String>> filterOutUnsuitableConceptNames(
			Map<String, List<String>> cuisToConceptNames, int maxNumberOfChars, int maxNumberOfWords) {
		for(String cui : cuisToConceptNames.keySet()) {
			List<String> conceptNames = cuisToConceptNames.get(cui);
			
			int i = 0;
			while(i < conceptNames.size()) {
				String conceptName = conceptNames.get(i);
				
				//split by non-word characters, since we are looking for both characters and words
				int numberOfWords = conceptName.split("\\W").length;
				
				if((conceptName.length() <= maxNumberOfChars) && (numberOfWords <= maxNumberOfWords)) {
					// The index advances only when a name is kept, because remove shifts the next
					// name into position i. A CUI whose names are all removed stays in the map
					// with an empty list.
					i++;
				} else {
					conceptNames.remove(i);
				}
			}
		}
		
		return cuisToConceptNames;
	}
	
	private static int getPrimeNotSmallerThan(int i) {
		// Returns i itself when i is prime. Any value up to 2 gives 2, and 1000 gives 1009.
		int returnInt = i;
		
		while(!isPrime(returnInt)) {
			 returnInt++;
		}
		
		return returnInt;
	}
	
	private static List<Integer> getRandomNumbersBetween(int min, int max,
			int numberOfRandomsRequired) {
		List<Integer> returnList = new ArrayList<Integer>();
		
		for(int i = 0; i < numberOfRandomsRequired; i++) {
			returnList.add(RandomNumber.getRandomNumberInRange(min, max));
		}
		
		return returnList;
	}
	
	/**
	 * extracts all unique concept names from MRCONSO
	 * 
	 * @param inputLines
	 * @return
	 */
	private static Map<String, List<String>> getUniqueConceptNames(List<String> inputLines) {
		Map<String, List<String>> cuisToConceptNames = new HashMap<String, List<String>>();
		
		for(String inputLine : inputLines) {
			List<String> tokens = Arrays.asList(inputLine.split("\\|"));
			
			String cui = tokens.get(0);
			
			// MRCONSO is pipe-delimited, with field 0 the CUI and field 14 the concept string. A
			// line with fewer than 15 fields makes get throw. Lowercasing first merges names that
			// differ only in case.
			String conceptName = tokens.get(14).toLowerCase();
			
			conceptName = SimplifyString.simplify(conceptName).getValue0();
			
			// A CUI whose names all simplify to empty gets no map entry.
			if(!conceptName.isEmpty()) {
				//create new CUI -> list of concepts Map entry, if required
				if(!cuisToConceptNames.containsKey(cui)) {
					cuisToConceptNames.put(cui, new ArrayList<String>());
				}
			
				//check to see if conceptName is new
				if(!cuisToConceptNames.get(cui).contains(conceptName)) {
					cuisToConceptNames.get(cui).add(conceptName);
				}
			} else {
				logger.warn("Empty concept name from " + cui + ", input line: " +
							inputLine);
			}
		}
		
		return cuisToConceptNames;
	}
	
	private static void hashConceptNames(Map<String, List<String>> cuisToConceptNames) {
		// Concept IDs are consecutive from 0 and follow the map's iteration order. Each ID stands
		// for one name under one CUI.
		int nextConceptId = -1;
						
		//iterate over all CUIs
		for(String cui : cuisToConceptNames.keySet()) {
			//iterate over all concept names linked to this CUI
			for(String conceptName : cuisToConceptNames.get(cui)) {				
				nextConceptId++;
								
				//compute the character trigrams
				Map<Integer, Integer> trigramIdsToCounts =
						ProcessCharacterTrigram.processInput(conceptName).getRight();
				
				//iterate over all MinHash tables
				for(int i = 0; i < numberOfMinHashTables; i++) {
					//compute the MinHash ID
					int hashCode = minHashTableDefinitions.get(i).getHashCode(
							trigramIdsToCounts);
					
					//add to conceptIdsToCuis and conceptIdsToConceptNames
					conceptIdsToCuis.put(nextConceptId, cui);
					conceptIdsToConceptNames.put(nextConceptId, conceptName);
					
					//create new hash entry in minHashTables if required
					if(!minHashTables.get(i).containsKey(hashCode)) {
						minHashTables.get(i).put(hashCode, new HashSet<Integer>());
					}
					//now populate minHashTables
					minHashTables.get(i).get(hashCode).add(nextConceptId);
				}
				
				// Logs progress every 500000 concept IDs.
				if((nextConceptId % 500000 == 0) && (nextConceptId > 0)) {
					logger.info(nextConceptId + " concepts hashed...");
				}
			}
		}
	}
	
	/**
	 * incorporates the concept names from additionsMap into baseMap
	 * 
	 * @param baseMap
	 * @param additionsMap
	 */
	private static Map<String, List<String>> incorporateConceptNames(
			Map<String, List<String>> baseMap, Map<String, List<String>> additionsMap) {
		for(String cui : additionsMap.keySet()) {
			List<String> additionalConceptNames = additionsMap.get(cui);
			
			// Every CUI in additionsMap must already be a key of baseMap, otherwise
			// baseConceptNames is null and contains throws. The lists in baseMap are changed in
			// place.
			List<String> baseConceptNames = baseMap.get(cui);
			
			for(String additionalConceptName : additionalConceptNames) {
				if(!baseConceptNames.contains(additionalConceptName)) {
					baseConceptNames.add(additionalConceptName);
				} 
			}
		}
		
		return baseMap;
	}
	
	private static void initializeHashMaps() {
		conceptIdsToConceptNames =
				new HashMap<Integer, String>();
		
		conceptIdsToCuis =
				new HashMap<Integer, String>();
		
		minHashTableDefinitions =
				new ArrayList<MinHashTableDefinition>();
		
		minHashTables = new ArrayList<Map<Integer,Set<Integer>>>();
		// numberOfMinHashTables must be set first, since one bucket map is created per table.
		for(int i = 0; i < numberOfMinHashTables; i++) {
			minHashTables.add(new HashMap<Integer, Set<Integer>>());
		}
				
		params = new HashMap<String, String>();
	}
	
	/**
	 * simplistic method which tests whether or not a given integer is prime
	 * 
	 * @param n
	 * @return
	 */
	private static boolean isPrime(long n) {
	    // Values below 2 are not prime. Otherwise the test is trial division by 2 and then by odd
	    // divisors up to the square root.
	    if(n <= 2) {
	        if(n == 2) {
	            return true;
	        }
	        
	        return false;
	    }
	    
	    if(n % 2 == 0) {
	        return false;
	    }
	        
	    // if not, then just check the odds
	    int end = (int)Math.sqrt(n);
	    for(int i = 3; i <= end; i += 2) {
	        if(n % i == 0) {
	            return false;
	        }
	    }
	    
	    return true;
	}
	
	private static void saveHashMapsAsCsvFiles(String csvDir) throws IOException {
		//save conceptIdsToConceptNames to file
		List<String> conceptNamesList = new ArrayList<String>();
		
		// Sorted so that ConceptNames.csv and CUIs.csv list the same IDs in the same order.
		List<Integer> sortedConceptIds = new ArrayList<Integer>(conceptIdsToConceptNames.keySet());
		Collections.sort(sortedConceptIds);
		for(int conceptId : sortedConceptIds) {
			conceptNamesList.add(conceptId + "\t" + conceptIdsToConceptNames.get(conceptId));
		}
		
		SaveToFile.saveListOfStringsToFile(conceptNamesList, csvDir + "ConceptNames.csv");
		
		//save conceptIdsToCuis to file
		List<String> cuisList = new ArrayList<String>();
		
		for(int conceptId : sortedConceptIds) {
			cuisList.add(conceptId + "\t" + conceptIdsToCuis.get(conceptId));
		}
		
		SaveToFile.saveListOfStringsToFile(cuisList, csvDir + "CUIs.csv");
		
		//save minHashTables to file
		for(int i = 0; i < numberOfMinHashTables; i++) {
			List<String> minHashTableList = new ArrayList<String>();
			
			for(int hashCode : minHashTables.get(i).keySet()) {				
				// Each line is a MinHash value followed by its concept IDs, all tab-separated.
				minHashTableList.add(hashCode + "\t" +
						StringUtils.join(minHashTables.get(i).get(hashCode), "\t"));
			}
			
			SaveToFile.saveListOfStringsToFile(minHashTableList, csvDir + "MinHashTable" + i + ".csv");
		}
		
		//save params to file
		List<String> paramsList = new ArrayList<String>();
		
		for(String param : params.keySet()) {
			paramsList.add(param + "\t" + params.get(param));
		}
		
		SaveToFile.saveListOfStringsToFile(paramsList, csvDir + "Params.csv");
	}
	
	private static void storeParamsInHashMap() {
		params.put("number of MinHash tables", numberOfMinHashTables + "");
		params.put("number of hash functions per MinHash table", numberOfHashFunctionsToUse + "");
		params.put("prime", prime + "");
		
		// This reads coefficients from the definitions, so it must run after main creates them.
		for(int i = 0; i < numberOfMinHashTables; i++) {
			for(int j = 0; j < numberOfHashFunctionsToUse; j++) {
				params.put("MinHash table " + i + " hash function " + j + " coeff a",
						minHashTableDefinitions.get(i).getACoeffs().get(j) + "");
				
				params.put("MinHash table " + i + " hash function " + j + " coeff b",
						minHashTableDefinitions.get(i).getBCoeffs().get(j) + "");
			}
		}
	}
	
	/**
	 * main method of BuildCsvFiles
	 * 
	 * @param args
	 * @throws Exception
	 */	
	public static void main(String[] args) throws Exception {
		//the input parameters. Encoded in the command line arguments.
		Properties settings = CommandLineArguments.getSettings(args);
		
		numberOfMinHashTables =
				Integer.valueOf(settings.getProperty("bebe_string_sim_number_of_minhash_tables"));
		
		numberOfHashFunctionsToGenerate =
				Integer.valueOf(settings.getProperty("bebe_string_sim_number_of_hash_functions_to_choose_from"));
		
		numberOfHashFunctionsToUse =
				Integer.valueOf(settings.getProperty("bebe_string_sim_number_of_hash_functions_per_MinHash_table"));
		
		numberOfDimensions =
				Integer.valueOf(settings.getProperty("bebe_string_sim_number_of_dimensions"));
		
		int seedForRandomNumberGenerator = 
				Integer.valueOf(settings.getProperty("bebe_string_sim_seed_for_random_number_generator"));
		
		String csvDir = settings.getProperty("bebe_string_sim_csv_directory");
		
		logger.info("Initializing...");
		//initialize HashMaps
		initializeHashMaps();
		
		// This must come before hashConceptNames so that unseen trigrams get new IDs. Trigrams.csv
		// is saved only after hashing, so it holds every ID that was used.
		ProcessCharacterTrigram.initializeForCreatingData();
		
		//get smallest prime not smaller than numberOfDimensions
		prime = getPrimeNotSmallerThan(numberOfDimensions);
		
		//initialize the number generator
		RandomNumber.initialize(seedForRandomNumberGenerator);
		
		//get pool of random numbers for a coefficients
		poolOfACoeffs = getRandomNumbersBetween(1, prime, numberOfHashFunctionsToGenerate);
		
		//get pool of random numbers for b coefficients
		poolOfBCoeffs = getRandomNumbersBetween(0, prime, numberOfHashFunctionsToGenerate);
		
		//generate n MinHash tables
		for(int i = 0; i < numberOfMinHashTables; i++) {
			// Every table definition receives both whole pools.
			MinHashTableDefinition minHashTableDefinition =
					new MinHashTableDefinition(numberOfHashFunctionsToUse, prime,
							poolOfACoeffs, poolOfBCoeffs);
			
			minHashTableDefinitions.add(minHashTableDefinition);
		}
		
		//store the parameters in params Map
		storeParamsInHashMap();
		logger.info("Done");
				
		//extract concept names from MRCONSO
		logger.info("Extracting concept names from MRCONSO...");
		String mrconsoFilename = settings.getProperty("umls_mrconso_filename");
		
		int maxNumberOfChars =
				Integer.valueOf(settings.getProperty("bebe_string_sim_max_number_of_characters"));
		int maxNumberOfWords =
				Integer.valueOf(settings.getProperty("bebe_string_sim_max_number_of_consecutive_words"));
		
		Map<String, List<String>> cuisToConceptNames =
				extractFromMrconso(mrconsoFilename, maxNumberOfChars, maxNumberOfWords);
		logger.info("Done");
		
		//generate noun plural variations of the concept names
		logger.info("Generating variations based on noun plurals...");
		Map<String, List<String>> cuisToNounPlurals =
				GenerateVariationsNounPlurals.generate(settings, cuisToConceptNames);
		logger.info("Done");
		
		//generate verb tense variations of the concept names
		logger.info("Generating variations based on verb tenses...");
		Map<String, List<String>> cuisToVerbTenses =
				GenerateVariationsVerbTenses.generate(settings, cuisToConceptNames);
		logger.info("Done");
				
		//incorporate cuisToNounPlurals into cuisToConceptNames
		cuisToConceptNames =
				incorporateConceptNames(cuisToConceptNames, cuisToNounPlurals);
		
		//incorporate cuisToVerbTenses into cuisToConceptNames
		cuisToConceptNames =
				incorporateConceptNames(cuisToConceptNames, cuisToVerbTenses);
		
		//get the hash values for all the concept names
		logger.info("Computing hash values...");
		hashConceptNames(cuisToConceptNames);
		logger.info("Done");
		
		//save hash maps as CSV files
		logger.info("Saving hash maps in CSV files...");
		saveHashMapsAsCsvFiles(csvDir);
		ProcessCharacterTrigram.saveTrigramsToIdsAsCsv(csvDir + "Trigrams.csv");
		logger.info("Done");
	}
}
