/*
 * Picks, for each concept name in a tab-separated CUI/name file, the one UMLS CUI that the name
 * most commonly denotes, using the UMLS MRCONSO table as evidence. main runs the steps in a fixed
 * order over shared static maps. initialize allocates the maps and reads settings.
 * readInMrconsoFile collects (name, SAB) pairs per CUI, and getMostPopularConceptNames turns them
 * into each CUI's top names and writes them out. readInPreprocessedCuiConceptNames builds a
 * two-way name/CUI index, determineMostCommonSense applies ordered rules to ambiguous names, and
 * saveResults writes the decisions, the undecided names and two evaluation reports.
 */
package mpii.biotm.wrapper.umls;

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
import mpii.biotm.util.BufferedReaderUtf8;
import mpii.biotm.util.BufferedWriterUtf8;
import mpii.biotm.util.InsertTabs;
import mpii.biotm.util.ProcessUpperLowerCase;
import mpii.biotm.util.SaveToFile;
import mpii.biotm.wrapper.morphadorner.WordPluralizer;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.log4j.Logger;

public class EstimateMostCommonSenseCuisConceptNames
{

	protected static final Logger logger = Logger.getLogger(EstimateMostCommonSenseCuisConceptNames.class);
	private static String inputFilename = "";
	/**
	 * Raw MRCONSO names (original case) with their SAB per CUI, duplicates kept;
	 * getNumberOfSameConceptName counts every entry, while getMostPopularConceptNames removes
	 * repeats per SAB itself.
	 */
	private static Map<Integer, List<Pair<String, String>>> cuisAsIntsToConceptNamesAndSabsFromMrconso = null;
	/**
	 * Per CUI, the lowercased, substring-cleaned names that tie for the highest count, sorted; the
	 * list is empty when no name survived cleaning.
	 */
	private static Map<Integer, List<String>> cuisAsIntsToMostPopularConceptNamesFromMrconso = null;
	private static Map<Integer, Integer> cuisAsIntsToMostPopularConceptNameCountsFromMrconso = null;
	/**
	 * Built from the pre-processed file; keys are lowercased unless the name is more than
	 * CamelCase, and a set never holds the same CUI twice.
	 */
	private static Map<String, Set<Integer>> conceptNamesToCuisAsIntsFromPreprocessedData = null;
	/**
	 * Reverse of the map above; isAcronym, isAbbreviation and getInfoAbout look up only CUIs taken
	 * from it, so their get calls find an entry.
	 */
	private static Map<Integer, Set<String>> cuisAsIntsToConceptNamesFromPreprocessedData = null;
	/**
	 * Holds a name only when a sense was decided; saveResults treats every absent name as having
	 * no conclusion.
	 */
	private static Map<String, Integer> conceptNamesToMostCommonSenseCuisAsInts = null;
	private static Map<Integer, String> mostCommonSenseCuisAsIntsToConceptNames = null;
	/**
	 * Both limits stay -1 until initialize reads them, so isAcceptableConceptName would reject
	 * every name if called earlier.
	 */
	private static int maxNumberOfChars = -1;
	private static int maxNumberOfWords = -1;
	private static String mrconsoFilename = "";
	private static String outputFilenameMostPopularConceptNames = "";
	private static String outputFilenameEvaluationMostCommonSensesFound = "";
	private static String outputFilenameEvaluationNoConclusion = "";
	private static String outputFilenameMostCommonSenses = "";
	private static String outputFilenameNoConclusion = "";

	/**
	 * A name with one CUI wins outright; otherwise determineWinningIndex decides, and a result of
	 * -1 leaves the name out of both result maps.
	 */
	private static void determineMostCommonSense()
	{
		List<Integer> cuisAsInts = null;
		int numberOfCuis = 0;
		int cuiAsInt = -1;
		int count = 0;
		int winningCuiAsInt = -1;
		int winningIndex = -1;

		logger.info("Determining most common sense for concept names...");
		for (String conceptName : conceptNamesToCuisAsIntsFromPreprocessedData.keySet())
		{
			// string match is simple: if only one CUI is associated with a concept name then the decision is clear
			cuisAsInts = new ArrayList<Integer>(conceptNamesToCuisAsIntsFromPreprocessedData.get(conceptName));
			numberOfCuis = cuisAsInts.size();
			if (numberOfCuis == 1)
			{
				cuiAsInt = cuisAsInts.get(0);
				conceptNamesToMostCommonSenseCuisAsInts.put(conceptName, cuiAsInt);
				mostCommonSenseCuisAsIntsToConceptNames.put(cuiAsInt, conceptName);
			} else
			{
				// a bit more complicated here: need to use rules
				winningIndex = determineWinningIndex(conceptName, cuisAsInts);

				if (winningIndex >= 0)
				{
					winningCuiAsInt = cuisAsInts.get(winningIndex);
					conceptNamesToMostCommonSenseCuisAsInts.put(conceptName, winningCuiAsInt);
					mostCommonSenseCuisAsIntsToConceptNames.put(winningCuiAsInt, conceptName);
				}
			}

			count++;
			if ((count > 0) && ((count % 500000 == 0)))
			{
				logger.info(count + " concept names processed...");
			}
		}
	}

	/**
	 * Tries four rules in order and returns the first one that singles out exactly one CUI, as an
	 * index into cuisAsInts, or -1 if none does; each later rule runs only while winningIndex is
	 * still -1.
	 */
	private static int determineWinningIndex(String conceptName, List<Integer> cuisAsInts)
	{
		int winningIndex = -1;
		int numberOfCuis = cuisAsInts.size();
		boolean conceptNameIsMoreThanCamelCase = false;
		List<Boolean> isAbbreviationFlags = new ArrayList<Boolean>();
		List<Boolean> isAcronymFlags = new ArrayList<Boolean>();
		List<Boolean> isMostPopularFlags = new ArrayList<Boolean>();
		List<Integer> numbersOfSameConceptNames = new ArrayList<Integer>();
		int cuiAsInt = -1;
		int numberOfTrues = -1;
		int numberOfSameConceptName = 0;
		int max = 0;
		int indexOfMax = -1;
		int numberOfWinners = 0;

		// rule: is the concept name more than CamelCase and an acronym for exactly one CUI?
		if (winningIndex == -1)
		{
			// Only names that are more than CamelCase keep their case and can be acronyms here;
			// e.g. "AIDS" with CUIs whose names give acronym flags [true, false] yields one true
			// and index 0, while [true, true] falls through to the next rule.
			conceptNameIsMoreThanCamelCase = ProcessUpperLowerCase.moreThanCamelCase(conceptName);
			if (conceptNameIsMoreThanCamelCase)
			{
				for (int i = 0; i < numberOfCuis; i++)
				{
					cuiAsInt = cuisAsInts.get(i);
					isAcronymFlags.add(isAcronym(cuiAsInt, conceptName));
				}
				numberOfTrues = getNumberOfTrues(isAcronymFlags);
				if (conceptNameIsMoreThanCamelCase && numberOfTrues == 1)
				{
					for (int i = 0; i < numberOfCuis; i++)
					{
						if (winningIndex == -1)
						{
							if (isAcronymFlags.get(i) == true)
							{
								winningIndex = i;
							}
						}
					}
				}
			}
		}

		// rule: does a concept name occur most often among the concept names associated with a CUI in MRCONSO?
		if (winningIndex == -1)
		{
			// A CUI is flagged when this name is among its tied most popular MRCONSO names, so a
			// CUI with several tied names can still be flagged.
			for (int i = 0; i < numberOfCuis; i++)
			{
				cuiAsInt = cuisAsInts.get(i);
				isMostPopularFlags.add(isMostPopular(cuiAsInt, conceptName));
			}
			numberOfTrues = getNumberOfTrues(isMostPopularFlags);
			if (numberOfTrues == 1)
			{
				for (int i = 0; i < numberOfCuis; i++)
				{
					if (winningIndex == -1)
					{
						if (isMostPopularFlags.get(i) == true)
						{
							winningIndex = i;
						}
					}
				}
			}
		}

		// rule: is a concept name part of another or is an abbreviation of another concept name?
		if (winningIndex == -1)
		{
			for (int i = 0; i < numberOfCuis; i++)
			{
				cuiAsInt = cuisAsInts.get(i);
				isAbbreviationFlags.add(isAbbreviation(cuiAsInt, conceptName));
			}
			numberOfTrues = getNumberOfTrues(isAbbreviationFlags);
			// Inverse test: every CUI except one has a longer name containing this name, and that
			// one wins; e.g. flags [true, false, true] give 2 == 3 - 1, so index 1 is returned.
			if (numberOfTrues == (numberOfCuis - 1))
			{
				for (int i = 0; i < numberOfCuis; i++)
				{
					if (winningIndex == -1)
					{
						if (isAbbreviationFlags.get(i) == false)
						{
							winningIndex = i;
						}
					}
				}
			}
		}

		// rule: does the concept name occur most often among the MRCONSO entries of exactly one CUI?
		if (winningIndex == -1)
		{
			for (int i = 0; i < numberOfCuis; i++)
			{
				cuiAsInt = cuisAsInts.get(i);
				numbersOfSameConceptNames.add(getNumberOfSameConceptName(cuiAsInt, conceptName));
			}
			// Requires a strict maximum; counts [3, 5, 2] give index 1, while [3, 5, 5] give two
			// winners and no decision, and all zeros give numberOfCuis winners, also no decision.
			max = 0;
			indexOfMax = -1;
			numberOfWinners = 0;
			for (int i = 0; i < numbersOfSameConceptNames.size(); i++)
			{
				numberOfSameConceptName = numbersOfSameConceptNames.get(i);
				if (numberOfSameConceptName > max)
				{
					max = numberOfSameConceptName;
					indexOfMax = i;
					numberOfWinners = 1;
				} else if (numberOfSameConceptName == max)
				{
					numberOfWinners++;
				}
			}
			if (numberOfWinners == 1)
			{
				winningIndex = indexOfMax;
			}
		}

		return winningIndex;
	}

	private static boolean differBySingularPlural(String conceptName1, String conceptName2)
	{
		// true if either name becomes the other when its singular last word is pluralized
		if (differBySingularPluralOneDirection(conceptName1, conceptName2) || differBySingularPluralOneDirection(conceptName2, conceptName1))
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Pluralizes only the last word of the first name and compares with the second exactly, so
	 * case differences stop a match.
	 */
	private static boolean differBySingularPluralOneDirection(String conceptName1, String conceptName2)
	{
		// for now, just check the last word
		boolean returnBool = false;
		String prefix = "";
		String lastWord = "";
		int lastSpacePosition = conceptName1.lastIndexOf(" ");
		// The prefix keeps its trailing space so reassembly restores the spacing; e.g. "heart
		// attack" splits into "heart " and "attack", and a leading space at index 0 leaves the
		// whole string as one word.
		if (lastSpacePosition > 0)
		{
			prefix = conceptName1.substring(0, lastSpacePosition + 1);
			lastWord = conceptName1.substring(lastSpacePosition + 1);
		} else
		{
			lastWord = conceptName1;
		}
		if (WordPluralizer.isSingular(lastWord))
		{
			lastWord = WordPluralizer.pluralize(lastWord);
			conceptName1 = prefix + lastWord;
			if (conceptName1.equals(conceptName2))
			{
				returnBool = true;
			}
		}
		return returnBool;
	}

	/**
	 * Builds one report line, "CUI type (full name), type (full name) :: name :: name", with
	 * semantic types and names sorted so the output is stable.
	 */
	private static String getInfoAbout(int cuiAsInt)
	{
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(CuiAndVersion.toCui(cuiAsInt) + " ");

		// semantic type short
		List<String> semanticTypes = LookupSemanticType.lookup(cuiAsInt);
		Collections.sort(semanticTypes);
		boolean first = true;
		String fullName = "";
		for (String semanticType : semanticTypes)
		{
			fullName = LookupSemanticType.getFullName(semanticType);
			if (first)
			{
				first = false;
			} else
			{
				stringBuilder.append(", ");
			}
			stringBuilder.append(semanticType + " (" + fullName + ")");
		}

		stringBuilder.append(" :: ");

		// string name
		List<String> conceptNames = new ArrayList<String>(cuisAsIntsToConceptNamesFromPreprocessedData.get(cuiAsInt));
		Collections.sort(conceptNames);

		first = true;
		for (String conceptName : conceptNames)
		{
			if (first)
			{
				first = false;
			} else
			{
				stringBuilder.append(" :: ");
			}
			stringBuilder.append(conceptName);
		}

		return stringBuilder.toString();
	}

	/**
	 * For each MRCONSO CUI, counts every distinct cleaned, lowercased name once per SAB, folding
	 * singular/plural variants into one count, then stores the top names and their count and
	 * writes all CUIs in ascending order to a file.
	 */
	private static void getMostPopularConceptNames() throws IOException
	{
		int count = 0;
		Map<String, Integer> conceptNamesToCounts = null;
		List<Pair<String, String>> conceptNamesAndSabsAlreadySeen = null;
		int max = 0;
		List<String> winningConceptNames = null;
		String conceptName = "";
		String sab = "";
		String conceptNameAlreadySeen = "";
		String sabAlreadySeen = "";
		List<Integer> cuisAsInts = null;
		String conceptNameToCompareTo = "";
		String incrementForConceptName = "";
		List<String> conceptNamesToCompareTo = null;

		logger.info("Finding most popular concept names...");

		for (int cuiAsInt : cuisAsIntsToConceptNamesAndSabsFromMrconso.keySet())
		{
			// get a list of all concept names for this CUI and keep track of which ones have been seen
			conceptNamesToCounts = new HashMap<String, Integer>();
			conceptNamesAndSabsAlreadySeen = new ArrayList<Pair<String, String>>();
			for (Pair<String, String> conceptNameAndSab : cuisAsIntsToConceptNamesAndSabsFromMrconso.get(cuiAsInt))
			{
				conceptName = conceptNameAndSab.getLeft();
				conceptName = UnwantedSubStringsInConceptNames.removeUnwantedSubString(conceptName);
				conceptName = conceptName.toLowerCase();
				sab = conceptNameAndSab.getRight();
				// Names that become empty after unwanted substrings are removed are not counted.
				if (!conceptName.isEmpty())
				{
					// count each concept name at most once per SAB
					boolean comboAlreadySeen = false;
					// A (name, SAB) pair is skipped when the same SAB already gave this name or a
					// singular/plural variant; e.g. ("fever", S1), ("fevers", S1), ("fever", S2)
					// gives fever a count of 2 if the pluralizer maps fever to fevers.
					int numberOfCombosToCheck = conceptNamesAndSabsAlreadySeen.size();
					for (int i = 0; i < numberOfCombosToCheck; i++)
					{
						if (!comboAlreadySeen)
						{
							Pair<String, String> combo = conceptNamesAndSabsAlreadySeen.get(i);
							conceptNameAlreadySeen = combo.getLeft();
							sabAlreadySeen = combo.getRight();
							if (sab.equals(sabAlreadySeen))
							{
								if (conceptName.equalsIgnoreCase(conceptNameAlreadySeen) || differBySingularPlural(conceptName, conceptNameAlreadySeen))
								{
									comboAlreadySeen = true;
								}
							}
						}
					}
					if (!comboAlreadySeen)
					{
						// increment count
						incrementForConceptName = "";
						// A variant is added to the first existing key that matches it in the
						// snapshot's order, so the key's spelling is whichever form was counted
						// first.
						conceptNamesToCompareTo = new ArrayList<String>(conceptNamesToCounts.keySet());
						for (int i = 0; i < conceptNamesToCounts.size(); i++)
						{
							if (incrementForConceptName.isEmpty())
							{
								conceptNameToCompareTo = conceptNamesToCompareTo.get(i);
								if (conceptName.equals(conceptNameToCompareTo) || differBySingularPlural(conceptName, conceptNameToCompareTo))
								{
									incrementForConceptName = conceptNameToCompareTo;
								}
							}
						}
						if (incrementForConceptName.isEmpty())
						{
							conceptNamesToCounts.put(conceptName, 1);
						} else
						{
							conceptNamesToCounts.put(incrementForConceptName, conceptNamesToCounts.get(incrementForConceptName) + 1);
						}

						// record that this combo has been seen
						conceptNamesAndSabsAlreadySeen.add(new MutablePair<String, String>(conceptName, sab));
					}
				}
			}

			// holds the most popular concept name
			// if there are ties, list all of them
			max = 0;
			// max restarts at 0 for each CUI; a CUI whose names were all removed is still stored,
			// with count 0 and an empty list.
			winningConceptNames = new ArrayList<String>();
			for (String countedConceptName : conceptNamesToCounts.keySet())
			{
				int countOfConceptName = conceptNamesToCounts.get(countedConceptName);
				if (countOfConceptName > max)
				{
					max = countOfConceptName;
					winningConceptNames.clear();
					winningConceptNames.add(countedConceptName);
				} else if (countOfConceptName == max)
				{
					winningConceptNames.add(countedConceptName);
				}
			}

			// store each CUI and its most popular CUI name count and CUI names
			cuisAsIntsToMostPopularConceptNameCountsFromMrconso.put(cuiAsInt, max);
			// Tied names are sorted so the output and later isMostPopular checks do not depend on
			// HashMap order.
			Collections.sort(winningConceptNames);
			cuisAsIntsToMostPopularConceptNamesFromMrconso.put(cuiAsInt, winningConceptNames);

			count++;
			if (count % 10000 == 0)
			{
				logger.info(count + " CUIs processed...");
			}
		}

		List<String> outputLines = new ArrayList<String>();
		cuisAsInts = new ArrayList<Integer>(cuisAsIntsToMostPopularConceptNamesFromMrconso.keySet());
		Collections.sort(cuisAsInts);
		for (int cuiAsInt : cuisAsInts)
		{
			// Each output line is CUI, tab, top count, tab, then the tied names joined by "~@~".
			outputLines.add(CuiAndVersion.toCui(cuiAsInt) + "\t" + cuisAsIntsToMostPopularConceptNameCountsFromMrconso.get(cuiAsInt) + "\t"
					+ StringUtils.join(cuisAsIntsToMostPopularConceptNamesFromMrconso.get(cuiAsInt), "~@~"));
		}
		SaveToFile.saveListOfStringsToFile(outputLines, outputFilenameMostPopularConceptNames);

		logger.info("Done");
	}

	/**
	 * Counts every raw MRCONSO entry of the CUI equal to the name ignoring case or differing by
	 * singular/plural, SAB repeats included and unwanted substrings not removed; a CUI absent from
	 * MRCONSO gives 0.
	 */
	private static int getNumberOfSameConceptName(int cuiAsInt, String conceptNameInFocus)
	{
		int count = 0;
		List<Pair<String, String>> conceptNamesAndSabs = null;
		String conceptNameInFocusLowerCase = "";
		String conceptNameLowerCase = "";
		if (cuisAsIntsToConceptNamesAndSabsFromMrconso.containsKey(cuiAsInt))
		{
			conceptNameInFocusLowerCase = conceptNameInFocus.toLowerCase();
			conceptNamesAndSabs = cuisAsIntsToConceptNamesAndSabsFromMrconso.get(cuiAsInt);
			for (Pair<String, String> conceptNameAndSab : conceptNamesAndSabs)
			{
				conceptNameLowerCase = conceptNameAndSab.getLeft().toLowerCase();
				if (conceptNameLowerCase.equals(conceptNameInFocusLowerCase) || differBySingularPlural(conceptNameLowerCase, conceptNameInFocusLowerCase)) count++;
			}
		}
		return count;
	}

	private static int getNumberOfTrues(List<Boolean> booleans)
	{
		int sum = 0;
		for (boolean bool : booleans)
		{
			if (bool) sum++;
		}
		return sum;
	}

	/**
	 * Must run before every other step: it allocates all shared maps and initializes the semantic
	 * type, substring and pluralizer helpers. Integer.valueOf throws if either limit setting is
	 * absent or not a number.
	 */
	private static void initialize(Properties settings) throws Exception
	{
		cuisAsIntsToConceptNamesAndSabsFromMrconso = new HashMap<Integer, List<Pair<String, String>>>();
		cuisAsIntsToMostPopularConceptNamesFromMrconso = new HashMap<Integer, List<String>>();
		cuisAsIntsToMostPopularConceptNameCountsFromMrconso = new HashMap<Integer, Integer>();
		conceptNamesToCuisAsIntsFromPreprocessedData = new HashMap<String, Set<Integer>>();
		cuisAsIntsToConceptNamesFromPreprocessedData = new HashMap<Integer, Set<String>>();
		conceptNamesToMostCommonSenseCuisAsInts = new HashMap<String, Integer>();
		mostCommonSenseCuisAsIntsToConceptNames = new HashMap<Integer, String>();
		LookupSemanticType.initialize(settings);
		UnwantedSubStringsInConceptNames.initialize();
		WordPluralizer.initialize();
		mrconsoFilename = settings.getProperty("umls_mrconso_filename");
		inputFilename = settings.getProperty("bebe_paraphrase_CUI_version_entity_name_filename");
		outputFilenameMostPopularConceptNames = settings.getProperty("umls_most_common_sense_most_popular_concept_names_filename");
		outputFilenameMostCommonSenses = settings.getProperty("umls_most_common_sense_cuis_concept_names_filename");
		outputFilenameNoConclusion = settings.getProperty("umls_most_common_sense_no_conclusion_filename");
		outputFilenameEvaluationMostCommonSensesFound = settings.getProperty("umls_most_common_sense_evaluation_most_common_senses_found_filename");
		outputFilenameEvaluationNoConclusion = settings.getProperty("umls_most_common_sense_evaluation_no_conclusion_filename");
		maxNumberOfChars = Integer.valueOf(settings.getProperty("bebe_string_sim_max_number_of_characters"));
		maxNumberOfWords = Integer.valueOf(settings.getProperty("bebe_string_sim_max_number_of_consecutive_words"));
	}

	/**
	 * Matching is a case-sensitive substring test, not word-based, so "ache" counts as part of
	 * "headache"; names equal to the focus name ignoring case are skipped.
	 */
	private static boolean isAbbreviation(int cuiAsInt, String conceptNameInFocus)
	{
		// returns true if conceptNameInFocus is shorter, and substring or subword of any of the concept names
		boolean conceptNameInFocusIsAbbreviation = false;
		List<String> conceptNames = new ArrayList<String>(cuisAsIntsToConceptNamesFromPreprocessedData.get(cuiAsInt));
		int numberOfConceptNames = conceptNames.size();
		String conceptName = "";
		for (int i = 0; i < numberOfConceptNames; i++)
		{
			if (!conceptNameInFocusIsAbbreviation)
			{
				conceptName = conceptNames.get(i);
				if (!conceptName.equalsIgnoreCase(conceptNameInFocus))
				{
					if (conceptName.contains(conceptNameInFocus))
					{
						conceptNameInFocusIsAbbreviation = true;
					}
				}
			}
		}
		return conceptNameInFocusIsAbbreviation;
	}

	private static boolean isAcceptableConceptName(String conceptName)
	{
		boolean returnBool = false;
		// Words are counted by splitting on non-word characters; "heart attack, acute" gives 3,
		// and a leading separator adds an empty first token.
		int numberOfWords = conceptName.split("\\W+").length;
		if ((conceptName.length() <= maxNumberOfChars) && (numberOfWords <= maxNumberOfWords) && !conceptName.startsWith("?"))
		{
			returnBool = true;
		}
		return returnBool;
	}

	/**
	 * True when any other name of the CUI spells this name by its word initials, e.g. "aids" for
	 * "acquired immune deficiency syndrome".
	 */
	private static boolean isAcronym(int cuiAsInt, String conceptNameInFocus)
	{
		// e.g. NIH = National Institutes of Health
		boolean conceptNameInFocusIsAcronym = false;
		List<String> conceptNames = new ArrayList<String>(cuisAsIntsToConceptNamesFromPreprocessedData.get(cuiAsInt));
		int numberOfConceptNames = conceptNames.size();
		String conceptName = "";
		for (int i = 0; i < numberOfConceptNames; i++)
		{
			if (!conceptNameInFocusIsAcronym)
			{
				conceptName = conceptNames.get(i);
				if (!conceptName.equalsIgnoreCase(conceptNameInFocus))
				{
					if (isAcronymOf(conceptNameInFocus, conceptName))
					{
						conceptNameInFocusIsAcronym = true;
					}
				}
			}
		}
		return conceptNameInFocusIsAcronym;
	}

	/**
	 * Every token contributes its first character, short words included, so "National Institutes
	 * of Health" yields "NIoH"; digits and underscores count as word characters.
	 */
	private static boolean isAcronymOf(String conceptName1, String conceptName2)
	{
		// checks if conceptName1 is an acronym of conceptName2
		String firstLetter = "";
		String acronymOfConceptName2 = "";
		List<String> tokens = Arrays.asList(conceptName2.split("\\W+"));
		for (String token : tokens)
		{
			if (!token.isEmpty())
			{
				firstLetter = token.substring(0, 1);
				acronymOfConceptName2 += firstLetter;
			}
		}
		return conceptName1.equalsIgnoreCase(acronymOfConceptName2);
	}

	/**
	 * False for a CUI with no MRCONSO entries; otherwise true when the name matches any tied top
	 * name ignoring case, or differs from one by singular/plural.
	 */
	private static boolean isMostPopular(int cuiAsInt, String conceptNameInFocus)
	{
		boolean conceptNameInFocusIsMostPopular = false;
		String mostPopularConceptName = "";
		List<String> mostPopularConceptNames = null;
		if (cuisAsIntsToMostPopularConceptNamesFromMrconso.containsKey(cuiAsInt))
		{
			mostPopularConceptNames = cuisAsIntsToMostPopularConceptNamesFromMrconso.get(cuiAsInt);
			for (int i = 0; i < mostPopularConceptNames.size(); i++)
			{
				if (!conceptNameInFocusIsMostPopular)
				{
					mostPopularConceptName = mostPopularConceptNames.get(i);
					if (conceptNameInFocus.equalsIgnoreCase(mostPopularConceptName) || differBySingularPlural(conceptNameInFocus, mostPopularConceptName))
					{
						conceptNameInFocusIsMostPopular = true;
					}
				}
			}
		}
		return conceptNameInFocusIsMostPopular;
	}

	/**
	 * Reads the CUI from column 0 and the name from column 2 of each tab-separated line, which
	 * therefore needs at least three fields; rejected names are still counted in the progress log.
	 */
	private static void readInPreprocessedCuiConceptNames() throws IOException
	{
		String line = "";
		List<String> tokens = null;
		String cui = "";
		String conceptName = "";
		int cuiAsInt = -1;
		int count = 0;

		logger.info("Reading in pre-processed CUIs / concept names file...");
		BufferedReaderUtf8 input = new BufferedReaderUtf8(inputFilename, "filename");
		while ((line = input.readLine()) != null)
		{
			tokens = Arrays.asList(line.split("\\t"));
			cui = tokens.get(0);

			// only change the case if not more than CamelCase
			conceptName = toLowerCaseIfNotMoreThanCamelCase(tokens.get(2));

			// ignore overly long names and names starting with '?'
			if (isAcceptableConceptName(conceptName))
			{
				cuiAsInt = CuiAndVersion.toInt(cui);
				if (!conceptNamesToCuisAsIntsFromPreprocessedData.containsKey(conceptName))
				{
					conceptNamesToCuisAsIntsFromPreprocessedData.put(conceptName, new HashSet<Integer>());
				}
				// Every accepted pair goes into both maps so either direction can be queried;
				// repeated pairs collapse in the sets.
				conceptNamesToCuisAsIntsFromPreprocessedData.get(conceptName).add(cuiAsInt);
				if (!cuisAsIntsToConceptNamesFromPreprocessedData.containsKey(cuiAsInt))
				{
					cuisAsIntsToConceptNamesFromPreprocessedData.put(cuiAsInt, new HashSet<String>());
				}
				cuisAsIntsToConceptNamesFromPreprocessedData.get(cuiAsInt).add(conceptName);
			}
			count++;
			if (count % 1000000 == 0)
			{
				logger.info(count + " lines processed...");
			}
		}
		input.close();
		logger.info("Done");
	}

	/**
	 * Keeps pipe-separated fields 0 (CUI), 11 (SAB) and 14 (name); the length and word limits
	 * apply to the raw name, before any substring removal.
	 */
	private static void readInMrconsoFile() throws IOException
	{
		String line = "";
		List<String> tokens = null;
		String cui = "";
		int cuiAsInt = -1;
		String conceptName = "";
		String sab = "";
		int count = 0;

		// Integer CUI, List<String, String> CUI names & SABs, kept as a list because there might be duplicates initially but get rid of those later
		logger.info("Reading in MRCONSO file...");
		BufferedReaderUtf8 input = new BufferedReaderUtf8(mrconsoFilename, "filename");

		while ((line = input.readLine()) != null)
		{
			tokens = Arrays.asList(line.split("\\|"));
			conceptName = tokens.get(14);

			// only consider if concept name isn't too long and doesn't start with '?'
			if (isAcceptableConceptName(conceptName))
			{
				cui = tokens.get(0);
				cuiAsInt = CuiAndVersion.toInt(cui);
				sab = tokens.get(11);
				if (!cuisAsIntsToConceptNamesAndSabsFromMrconso.containsKey(cuiAsInt))
				{
					cuisAsIntsToConceptNamesAndSabsFromMrconso.put(cuiAsInt, new ArrayList<Pair<String, String>>());
				}
				List<Pair<String, String>> conceptNamesAndSabs = cuisAsIntsToConceptNamesAndSabsFromMrconso.get(cuiAsInt);
				Pair<String, String> conceptNameAndSab = new MutablePair<String, String>(conceptName, sab);
				conceptNamesAndSabs.add(conceptNameAndSab);
			}

			count++;
			if ((count > 0) && ((count % 1000000 == 0)))
			{
				logger.info(count + " lines processed...");
			}
		}

		input.close();
		logger.info("Done");
	}

	/**
	 * Makes two passes over the names sorted alphabetically: the first writes "name TAB CUI" for
	 * decided names and "name TAB CUI, CUI" for the rest, the second writes evaluation blocks
	 * built from getInfoAbout.
	 */
	private static void saveResults() throws IOException
	{
		logger.info("Saving results to files...");
		BufferedWriterUtf8 mostCommonSenseOutput = new BufferedWriterUtf8(outputFilenameMostCommonSenses, "filename");
		BufferedWriterUtf8 noConclusionOutput = new BufferedWriterUtf8(outputFilenameNoConclusion, "filename");

		List<String> allConceptNames = new ArrayList<String>(conceptNamesToCuisAsIntsFromPreprocessedData.keySet());
		Collections.sort(allConceptNames);

		Set<String> conceptNamesWithMostCommonSenses = conceptNamesToMostCommonSenseCuisAsInts.keySet();
		String cui = "";
		String cuis = "";
		Set<Integer> cuisAsInts = null;

		for (String conceptName : allConceptNames)
		{
			// for concept names with conclusions
			if (conceptNamesWithMostCommonSenses.contains(conceptName))
			{
				cui = CuiAndVersion.toCui(conceptNamesToMostCommonSenseCuisAsInts.get(conceptName));
				mostCommonSenseOutput.writeLine(conceptName + "\t" + cui);
			} else
			{
				// for concept names without conclusions
				cuis = "";
				cuisAsInts = conceptNamesToCuisAsIntsFromPreprocessedData.get(conceptName);
				// CUIs of undecided names are listed in set iteration order, not sorted.
				for (int cuiAsInt : cuisAsInts)
				{
					if (!cuis.isEmpty()) cuis += ", ";
					cuis += CuiAndVersion.toCui(cuiAsInt);
				}
				noConclusionOutput.writeLine(conceptName + "\t" + cuis);
			}
		}
		mostCommonSenseOutput.close();
		noConclusionOutput.close();

		BufferedWriterUtf8 mostCommonSenseEval = new BufferedWriterUtf8(outputFilenameEvaluationMostCommonSensesFound, "filename");
		BufferedWriterUtf8 noConclusionEval = new BufferedWriterUtf8(outputFilenameEvaluationNoConclusion, "filename");

		List<String> evaluationLines = null;
		List<Integer> sortedCuisAsInts = null;
		int winningCuiAsInt = -1;

		for (String conceptName : allConceptNames)
		{
			// for concept names with conclusions
			if (conceptNamesWithMostCommonSenses.contains(conceptName))
			{
				mostCommonSenseEval.writeLine("=== " + conceptName + " ===");
				evaluationLines = new ArrayList<String>();
				// The winner is listed first, then the remaining CUIs in ascending integer order,
				// excluding the winner.
				winningCuiAsInt = conceptNamesToMostCommonSenseCuisAsInts.get(conceptName);
				sortedCuisAsInts = new ArrayList<Integer>(conceptNamesToCuisAsIntsFromPreprocessedData.get(conceptName));
				Collections.sort(sortedCuisAsInts);
				evaluationLines.add("Winner: " + getInfoAbout(winningCuiAsInt));
				for (int cuiAsInt : sortedCuisAsInts)
				{
					if (cuiAsInt != winningCuiAsInt) evaluationLines.add("Loser:  " + getInfoAbout(cuiAsInt));
				}
				mostCommonSenseEval.writeLines(InsertTabs.insertTabs(evaluationLines, 1));
			} else
			{
				// for concept names without conclusions
				noConclusionEval.writeLine("=== " + conceptName + " ===");
				evaluationLines = new ArrayList<String>();
				sortedCuisAsInts = new ArrayList<Integer>(conceptNamesToCuisAsIntsFromPreprocessedData.get(conceptName));
				Collections.sort(sortedCuisAsInts);
				for (int cuiAsInt : sortedCuisAsInts)
				{
					evaluationLines.add("Loser:  " + getInfoAbout(cuiAsInt));
				}
				noConclusionEval.writeLines(InsertTabs.insertTabs(evaluationLines, 1));
			}
		}
		mostCommonSenseEval.close();
		noConclusionEval.close();
		logger.info("Done");
	}

	/**
	 * Names with more than CamelCase, such as acronyms, keep their case so the acronym rule can
	 * recognize them; all others are lowercased so case variants share one key.
	 */
	private static String toLowerCaseIfNotMoreThanCamelCase(String string)
	{
		String returnStr = string;
		if (!ProcessUpperLowerCase.moreThanCamelCase(string))
		{
			returnStr = string.toLowerCase();
		}
		return returnStr;
	}

	/**
	 * The order is required: the MRCONSO data must be loaded and ranked before
	 * determineMostCommonSense reads it, and initialize sets up the semantic type lookup that
	 * saveResults uses.
	 */
	public static void main(String[] args) throws Exception
	{
		Properties settings = CommandLineArguments.getSettings(args);
		initialize(settings);
		readInMrconsoFile();
		getMostPopularConceptNames();
		readInPreprocessedCuiConceptNames();
		determineMostCommonSense();
		saveResults();
	}
}
