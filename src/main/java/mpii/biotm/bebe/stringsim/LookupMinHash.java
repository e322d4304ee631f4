/*
 * Finds dictionary concepts whose names are close to a query string, using MinHash tables over
 * character trigram counts. initialize loads tab-separated files from one directory: the
 * parameters, the maps from concept id to name and to CUI, and one table per MinHash table that
 * maps a hash code to concept ids. It then builds a MinHashTableDefinition per table from the
 * stored coefficients. lookup hashes the query's trigram counts with every table, takes the union
 * of concepts in the matching buckets as candidates, and keeps those whose multiset Jaccard
 * similarity with the query is at least the configured threshold. All state is static and shared,
 * and lookup needs initialize to have run.
 */
package mpii.biotm.bebe.stringsim;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import mpii.biotm.bebe.bean.MinHashTableDefinition;
import mpii.biotm.util.ReadFromFile;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;
import org.javatuples.Triplet;

public class LookupMinHash {

	protected static final Logger logger = Logger.getLogger(LookupMinHash.class);

	private static Map<Integer, String> conceptNames = null;
	private static Map<Integer, String> cuis = null;
	/**
	 * Starts above any possible Jaccard value (at most 1.0), so before initialize no candidate can
	 * pass the filter.
	 */
	private static double jaccardThreshold = 999.0;
	private static List<MinHashTableDefinition> minHashTableDefinitions = null;
	private static List<Map<Integer, Set<Integer>>> minHashTables = null;
	private static int numberOfHashFunctionsPerTable = -1;
	private static int numberOfMinHashTables = -1;
	private static Map<String, String> params = null;
	private static int prime = -1;

	/**
	 * Multiset Jaccard: the sum of per-trigram minimum counts over the sum of maximum counts.
	 * Shared keys are removed from input2 so the second loop adds only its unmatched counts, which
	 * changes the caller's map. For example, {a:2,b:1} and {a:1,c:3} give intersection 1 and union
	 * 2+1+3=6, so 1/6. Two empty maps give 0/0, which is NaN and never passes the >= threshold
	 * test.
	 */
	private static double calculateJaccardSimilarity(Map<Integer, Integer> input1, Map<Integer, Integer> input2) {

		int intersection = 0;
		int union = 0;

		for (int trigramId1 : input1.keySet()) {
			if (input2.containsKey(trigramId1)) {
				int count1 = input1.get(trigramId1);
				int count2 = input2.get(trigramId1);
				if (count1 == count2) {
					// If the numbers are equal, either one is the minimum for multiset intersection and the maximum for multiset union
					intersection += count1;
					union += count1;
				} else if (count1 > count2) {
					// The minimum for multiset intersection
					intersection += count2;
					// The maximum for multiset union
					union += count1;
				} else {
					// The minimum for multiset intersection
					intersection += count1;
					// The maximum for multiset union
					union += count2;
				}
				input2.remove(trigramId1);
			} else {
				// The maximum for multiset union
				union += input1.get(trigramId1);
			}
		}
		for (int trigramId2 : input2.keySet()) {
			// The maximum for multiset union
			union += input2.get(trigramId2);
		}

		return (double)intersection/union;

	}

	/**
	 * Maps the ids in one table bucket to (CUI, name) pairs, and a hash code with no bucket yields
	 * an empty set. Pair equality compares both values, so the same concept found in several
	 * tables is kept once by the caller's set.
	 */
	private static Set<Pair<String, String>> getConceptsWithHashCodeForMinHashTable(int minHashTableNumber, int hashCode){
		Set<Pair<String, String>> returnSet = new HashSet<Pair<String, String>>();
		Set<Integer> conceptIds = minHashTables.get(minHashTableNumber).get(hashCode);
		if (conceptIds != null) {
			for (int conceptId : conceptIds) {
				String cui = cuis.get(conceptId);
				String conceptName = conceptNames.get(conceptId);
				returnSet.add(new MutablePair<String, String>(cui, conceptName));
			}
		}
		return returnSet;
	}

	/**
	 * restoreDataFromCsvFiles must come before initializeMinHashParams, which reads the params map
	 * it fills.
	 */
	public static void initialize(Properties settings) throws IOException {
		String csvDir = settings.getProperty("bebe_string_sim_csv_directory");
		jaccardThreshold = Double.valueOf(settings.getProperty("bebe_string_sim_jaccard_similarity_threshold"));
		logger.info("Restoring MinHash data from CSV files...");
		restoreDataFromCsvFiles(csvDir);
		initializeMinHashParams();
		ProcessCharacterTrigram.initializeByRestoringData(settings);
		logger.info("Done");
	}

	/**
	 * Each table gets numberOfHashFunctionsPerTable (a, b) coefficient pairs, read from keys such
	 * as "MinHash table 0 hash function 1 coeff a", and all tables share one prime. A missing key
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	private static void initializeMinHashParams() {
		numberOfMinHashTables = Integer.valueOf(params.get("number of MinHash tables"));
		numberOfHashFunctionsPerTable = Integer.valueOf(params.get("number of hash functions per MinHash table"));
		prime = Integer.valueOf(params.get("prime"));
		minHashTableDefinitions = new ArrayList<MinHashTableDefinition>();
		for (int i=0; i<numberOfMinHashTables; i++) {
			List<Integer> aCoeffs = new ArrayList<Integer>();
			List<Integer> bCoeffs = new ArrayList<Integer>();
			for (int j=0; j<numberOfHashFunctionsPerTable; j++) {
				aCoeffs.add(Integer.valueOf(params.get("MinHash table " + i + " hash function " + j + " coeff a")));
				bCoeffs.add(Integer.valueOf(params.get("MinHash table " + i + " hash function " + j + " coeff b")));
			}
			MinHashTableDefinition minHashTableDefinition = new MinHashTableDefinition(prime, aCoeffs, bCoeffs);
			minHashTableDefinitions.add(minHashTableDefinition);
		}
	}

	public static List<Triplet<String, String, Double>> lookup(String inputString) {

		Set<Pair<String, String>> matchingConcepts = new HashSet<Pair<String, String>>();

		Map<Integer, Integer> trigramIdsToCounts = ProcessCharacterTrigram.processInput(inputString).getRight();

		// A concept becomes a candidate if it shares a bucket with the query in any one table, and
		// the threshold filter then removes loose hits.
		for (int i=0; i<numberOfMinHashTables; i++) {
			int hashCode = minHashTableDefinitions.get(i).getHashCode(trigramIdsToCounts);
			Set<Pair<String, String>> matchingConceptsFromOneMinHashTable = getConceptsWithHashCodeForMinHashTable(i, hashCode);
			matchingConcepts.addAll(matchingConceptsFromOneMinHashTable);
		}

		List<Triplet<String, String, Double>> filteredMatchingConcepts = throwAwayBelowJaccardThreshold(trigramIdsToCounts, matchingConcepts);

		return filteredMatchingConcepts;

	}

	/**
	 * csvDir is joined directly to the file names, so it must end with a path separator. Every
	 * line is split at its first tab, and a line without a tab makes substring throw. Everything
	 * after the first tab, tabs included, is the value, and a repeated key keeps its last line.
	 */
	private static void restoreDataFromCsvFiles(String csvDir) throws IOException {

		// Restore params
		// Format is param then tab then value
		params = new HashMap<String, String>();
		List<String> paramsList = ReadFromFile.readFileToListOfStrings(csvDir + "Params.csv");
		for (String line : paramsList) {
			int tabPosition = line.indexOf("\t");
			String param = line.substring(0, tabPosition);
			String value = line.substring(tabPosition+1);
			params.put(param, value);
		}

		// Restore concept names
		// Format is concept ID then tab then concept name
		conceptNames = new HashMap<Integer, String>();
		List<String> conceptNamesList = ReadFromFile.readFileToListOfStrings(csvDir + "ConceptNames.csv");
		for (String line : conceptNamesList) {
			int tabPosition = line.indexOf("\t");
			int conceptId = Integer.valueOf(line.substring(0, tabPosition));
			String conceptName = line.substring(tabPosition+1);
			conceptNames.put(conceptId, conceptName);
		}

		// Restore CUIs of concepts
		// Format is concept ID then tab then CUI
		cuis = new HashMap<Integer, String>();
		List<String> cuisList = ReadFromFile.readFileToListOfStrings(csvDir + "CUIs.csv");
		for (String line : cuisList) {
			int tabPosition = line.indexOf("\t");
			int conceptId = Integer.valueOf(line.substring(0, tabPosition));
			String cui = line.substring(tabPosition+1);
			cuis.put(conceptId, cui);
		}

		// Restore MinHash tables
		// Format is one line per non-empty slot
		// Hash code on the left
		// Tab-separated concept IDs on the right
		minHashTables = new ArrayList<Map<Integer, Set<Integer>>>();
		numberOfMinHashTables = Integer.valueOf(params.get("number of MinHash tables"));
		for (int i=0; i<numberOfMinHashTables; i++) {
			Map<Integer, Set<Integer>> minHashTable = new HashMap<Integer, Set<Integer>>();
			List<String> minHashTableList = ReadFromFile.readFileToListOfStrings(csvDir + "MinHashTable" + i + ".csv");
			for (String line : minHashTableList) {
				int tabPosition = line.indexOf("\t");
				int hashCode = Integer.valueOf(line.substring(0, tabPosition));
				String conceptIdsAsString = line.substring(tabPosition+1);
				Set<Integer> conceptIds = new HashSet<Integer>();
				// StringUtils.split skips empty tokens, so doubled tabs add no ids.
				for (String conceptIdAsString : StringUtils.split(conceptIdsAsString, "\t")) {
					conceptIds.add(Integer.valueOf(conceptIdAsString));
				}
				minHashTable.put(hashCode, conceptIds);
			}
			minHashTables.add(minHashTable);
		}

	}

	/**
	 * Each candidate's concept name is turned back into trigram counts and scored against the
	 * query. The result holds (CUI, name, score) in set iteration order, unsorted.
	 */
	private static List<Triplet<String, String, Double>> throwAwayBelowJaccardThreshold(Map<Integer, Integer> trigramIdsToCounts, Set<Pair<String, String>> candidates) {
		List<Triplet<String, String, Double>> returnList = new ArrayList<Triplet<String, String, Double>>();
		for (Pair<String, String> candidate : candidates) {
			String conceptName = candidate.getRight();
			Map<Integer, Integer> trigramIdsToCountsCandidate = ProcessCharacterTrigram.processInput(conceptName).getRight();
			double jaccardSimilarity = calculateJaccardSimilarity(trigramIdsToCounts, trigramIdsToCountsCandidate);
			if (jaccardSimilarity >= jaccardThreshold) {
				returnList.add(new Triplet<String, String, Double>(candidate.getLeft(), candidate.getRight(), jaccardSimilarity));
			}
		}
		return returnList;
	}

}
