package mpii.biotm.wrapper.umls;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mpii.biotm.util.ProcessUpperLowerCase;
import mpii.biotm.util.ReadFromFile;

import org.apache.log4j.Logger;

/**
 * A static lookup from concept name to numeric CUI, filled once and shared by all callers.
 */
public class LookupMostCommonSenseCui
{
	protected static final Logger logger = Logger.getLogger(LookupMostCommonSenseCui.class);

	/**
	 * Flag indicating whether this class has been initialized.
	 */
	private static boolean initialized = false;

	/* ----------------------------------------------------------------
	Private data
	 ---------------------------------------------------------------- */

	/* Store mappings between concept names and most common sense CUIs */
	private static Map<String, Integer> conceptNamesToMostCommonSenseCuis = null;

	/* -------------------------------------------------------------
	Initialize
	 ---------------------------------------------------------------- */

	/**
	 * Initializes this class. Only the first call has an effect.
	 * 
	 * @param inputLines
	 */
	public static void initialize(List<String> inputLines)
	{
		// Whichever initialize overload runs first decides the data. Later calls are ignored even
		// with different input.
		if (!initialized)
		{
			logger.info("Reading in concept names and CUIs...");

			initializeLookupMap(inputLines);
			
			logger.info("Done");
			initialized = true;
		}	// if
	} // method initialize

	/**
	 * Initializes this class. Only the first call has an effect.
	 * 
	 * @param settings
	 */
	public static void initialize(Properties settings) throws Exception
	{
		if (!initialized)
		{
			logger.info("Reading in concept names and CUIs...");
			
			String filename = settings
				.getProperty("umls_most_common_sense_cuis_concept_names_filename");
			List<String> inputLines = ReadFromFile.readFileToListOfStrings(filename);
			
			initializeLookupMap(inputLines);	
			
			logger.info("Done");
			initialized = true;
		} // if
	} // method initialize

	/* Each input line holds a concept name and a CUI, separated by a tab. */
	private static void initializeLookupMap(List<String> inputLines)
	{
		conceptNamesToMostCommonSenseCuis = new HashMap<String, Integer>();
		
		for (String inputLine : inputLines)
		{
			// indexOf gives -1 when a line has no tab, and substring(0, -1) then throws, so every
			// line, blank ones included, needs a tab. Only the first tab splits; later tabs end up
			// in the CUI text and fail parsing.
			int tabPosition = inputLine.indexOf("\t");
			// Names are stored exactly as read. Lookups lowercase names that moreThanCamelCase
			// rejects, so a stored name with uppercase letters is found only through queries that
			// method leaves unlowered.
			String conceptName = inputLine.substring(0, tabPosition);
			String cui = inputLine.substring(tabPosition + 1);
			int cuiAsInt = CuiAndVersion.toInt(cui);
			// For a duplicate concept name, the later line overwrites the earlier one.
			conceptNamesToMostCommonSenseCuis.put(conceptName, cuiAsInt);
		} // for		
	} // method initializeLookupMap

	/* ---------------------------------------------------------------
	Public methods
	 ---------------------------------------------------------------- */

	/**
	 * Looks up a concept name and returns the most common sense CUI, if any.
	 * 
	 * @param conceptName
	 * @return The CUI, or an empty string if none is found
	 */
	public static String lookupReturnCui(String conceptName)
	{
		String cui = "";
		
		int cuiAsInt = lookupReturnCuiAsInt(conceptName);
		// -1 is the not-found value from lookupReturnCuiAsInt.
		if (cuiAsInt != -1)
		{
			cui = CuiAndVersion.toCui(cuiAsInt);
		}	// if
		return cui;
	} // method lookupReturnCui
	
	/**
	 * Looks up a concept name and returns the most common sense CUI, if any. If
	 * only the internal, numeric representation of the CUI is needed, this method
	 * should be called, rather than creating a CUI String and then converting it
	 * back. The CUI can be converted to a string in another step.
	 * 
	 * @param conceptName
	 * @return The numeric CUI, or -1 if none is found
	 */
	public static int lookupReturnCuiAsInt(String conceptName)
	{
		int cuiAsInt = -1;
		
		if (!ProcessUpperLowerCase.moreThanCamelCase(conceptName))
		{
			conceptName = conceptName.toLowerCase();
		}	// if
		// The map is null until initialize has run, so a lookup before that throws
		// NullPointerException.
		if (conceptNamesToMostCommonSenseCuis.containsKey(conceptName))
		{
			cuiAsInt = conceptNamesToMostCommonSenseCuis.get(conceptName);
		}	// if
		return cuiAsInt;
	} // method lookupReturnCuiAsInt

} // class LookupMostCommonSenseCui
