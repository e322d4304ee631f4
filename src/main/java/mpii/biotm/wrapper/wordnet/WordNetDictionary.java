package mpii.biotm.wrapper.wordnet;

import edu.mit.jwi.Dictionary;
import edu.mit.jwi.IDictionary;
import edu.mit.jwi.item.IIndexWord;
import edu.mit.jwi.item.ISynset;
import edu.mit.jwi.item.ISynsetID;
import edu.mit.jwi.item.IWord;
import edu.mit.jwi.item.IWordID;
import edu.mit.jwi.item.POS;
import edu.mit.jwi.item.Pointer;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 
 * 
 * Wrapper class for wordnet dictionary lookup.
 * 
 * 
 * This class can find the synsets or words from wordnet.
 * 
 * A synset is a set of words with the same meaning.
 * A word can carry different senses. One corresponds to one synset.
 * Thus a word can be part of several synsets.
 * 
 * The underlying wordnet dictionary folder can be configured by the
 * property "wordnet_directory" given to initialize(Properties).
 * 
 */
public class WordNetDictionary {
	
	// datamembers
	/** log4j logger */
	protected static final Logger logger = 
			Logger.getLogger(WordNetDictionary.class);
	// intialized of the dictionary is performed?
	private static boolean initialized = false;
	// the one and only dicitonary
	private static IDictionary dictionary = null;
	// the parts of speech abbreviations we are interested in.
	// We need to query the dictionary for each pos.
	private static List<POS> partsOfSpeech = new ArrayList<POS>();
	
	// static initializer
	static{
		// These four cover every part of speech that getWordObjects(String) and isInDictionary
		// search.
		partsOfSpeech.add(POS.ADVERB);
		partsOfSpeech.add(POS.ADJECTIVE);
		partsOfSpeech.add(POS.NOUN);
		partsOfSpeech.add(POS.VERB);
	}

	// member functions
	/**
	 * close the wordnet dictionary
	 */
	public static void close(){
		if(initialized){
			dictionary.close();
		}
	}

	/**
	 * Take a synset, and return all related ones by using
	 * a {@link Pointer}.
	 * 
	 * @param synset
	 *            the synset to search for related ones
	 * @param relation
	 *            the relation to find neighbors
	 * @return the list of related {@link ISynset}s
	 */
	public static List<ISynset> getRelatedSynsets(ISynset synset, 
							Pointer relation) {
		List<ISynset> returnList = new ArrayList<ISynset>();

		// Every lookup below dereferences the static dictionary, so one of the initialize methods
		// must have run first, otherwise a NullPointerException follows.
		List<ISynsetID> relatedSynsetIds = synset.getRelatedSynsets(relation);
		for (ISynsetID relatedSynsetId : relatedSynsetIds) {
			returnList.add(dictionary.getSynset(relatedSynsetId));
		}
		return returnList;
	}

	/**
	 * Take a {@link IWord} and return all related {@link IWord}s
	 * by using the provided {@link Pointer}.
	 * Basically same as getRelatedSyncsets, but on the level of words.
	 * 
	 * @param wordObject
	 *            the word to search for related ones
	 * @param relation
	 *            the relation to find neighbors
	 * @return the list of related {@link IWord}s
	 */
	public static List<IWord> getRelatedWordObjects(IWord wordObject, 
							Pointer relation) {
		List<IWord> returnList = new ArrayList<IWord>();

		List<IWordID> relatedWordObjectIds = wordObject
				.getRelatedWords(relation);
		for (IWordID relatedWordObjectId : relatedWordObjectIds) {
			returnList.add(dictionary.getWord(relatedWordObjectId));
		}
		return returnList;
	}

	/**
	 * Return all synsets with the corresponding {@link POS} tag
	 */
	public static List<ISynset> getSynsets(POS pos) {
		List<ISynset> returnList = new ArrayList<ISynset>();
		Iterator<ISynset> iterator = dictionary.getSynsetIterator(pos);
		while (iterator.hasNext()) {
			ISynset synset = iterator.next();
			returnList.add(synset);
		}
		return returnList;
	}

	/**
	 * Returns all {@link IWord}s belonging to the given {@link ISynset}
	 */
	public static List<IWord> getWordObjects(ISynset synset) {
		return synset.getWords();
	}

	/**
	 * Return all {@link IWord}s with the corresponding {@link POS} tag
	 */
	public static List<IWord> getWordObjects(POS pos) {
		List<IWord> returnList = new ArrayList<IWord>();
		// Each sense of a lemma yields its own IWord, so a lemma with three senses adds three
		// entries. The whole list is held in memory.
		Iterator<IIndexWord> iterator = dictionary.getIndexWordIterator(pos);
		while (iterator.hasNext()) {
			IIndexWord indexWord = iterator.next();
			List<IWordID> wordIds = indexWord.getWordIDs();
			for (IWordID wordId : wordIds) {
				IWord wordObject = dictionary.getWord(wordId);
				returnList.add(wordObject);
			}
		}
		return returnList;
	}

	/**
	 * Returns all {@link IWord}s with the string <code>wordString</code>;
	 */
	public static List<IWord> getWordObjects(String wordString) {
		// The set merges the results of all four parts of speech. The order of the returned list
		// is not defined, so the order of partsOfSpeech does not matter.
		Set<IWord> uniqueWordObjects = new HashSet<IWord>();
		for (POS pos : partsOfSpeech) {
			uniqueWordObjects.addAll(getWordObjects(wordString, pos));
		}

		return new ArrayList<IWord>(uniqueWordObjects);
	}

	/**
	 * Returns all {@link IWord}s with the string <code>wordString</code>
	 * and the provided {@link POS} tag
	 */
	public static List<IWord> getWordObjects(String wordString, POS pos) {
		Set<IWord> uniqueWordObjects = new HashSet<IWord>();
		
		IIndexWord indexWord = dictionary.getIndexWord(wordString, pos);
		// An unknown string or part of speech gives no index word, which yields an empty list, and
		// isPos then returns false.
		if (indexWord != null) {
			List<IWordID> wordIds = indexWord.getWordIDs();
			for (IWordID wordId : wordIds) {
				IWord wordObject = dictionary.getWord(wordId);
				uniqueWordObjects.add(wordObject);
			}
		}
		return new ArrayList<IWord>(uniqueWordObjects);
	}

	/**
	 * Returns the string representation of the {@link IWord}, which replaces
	 * underscores('_') with spaces.
	 */
	public static String getWordString(IWord wordObject) {
		// Multiword lemmas are joined by underscores, so "ice_cream" becomes "ice cream".
		return wordObject.getLemma().replace("_", " ");
	}

	/**
	 * Decide heuristically how to initialize wordnet: from the local
	 * folder when the class is loaded from a file, otherwise via
	 * initializeForHadoop().
	 */
	public static void initialize() throws IOException {
		boolean runningFromEclipse = false;
		
		URL resource = WordNetDictionary.class.getResource("WordNetDictionary.class");
		String resourceAsString = resource.toString();

		// A class loaded from a directory resolves to a "file:" URL and one loaded from an archive
		// to a "jar:" URL. Any other scheme is logged and falls through to initializeForHadoop(),
		// because the flag stays false.
		if (resourceAsString.startsWith("file")) {
			runningFromEclipse = true;
		} else if (resourceAsString.startsWith("jar")) {
			runningFromEclipse = false;
		} else {
			logger.warn("Unknown method of running java --"
					+ " it's neither eclipse nor jar");
		}

		if (runningFromEclipse) {
			// This relative path resolves against the process working directory, not against the
			// class location.
			WordNetDictionary.initialize("etc/mpii/biotm/wrapper/"
														+ "wordnet/");
		} else {
			WordNetDictionary.initializeForHadoop();
		}
	}

	/**
	 * Given the properties, call initialize(String wordNetDictFolder)
	 */
	public static void initialize(Properties settings) throws IOException {
		// If the key is missing, this is null and new File(null) throws a NullPointerException.
		String wordNetFolder = settings.getProperty("wordnet_directory");
		initialize(wordNetFolder);
	}

	/**
	 * Initialize the dictionary by using the given {@link File}.
	 * Only possible once.
	 */
	public static void initialize(File wordNetDictFolder) throws IOException {
		// Only the first successful call opens a dictionary. Later calls, even with another
		// folder, are ignored without notice, and this flag is shared with initializeForHadoop(),
		// so whichever runs first decides the source.
		if (!initialized) {
			dictionary = new Dictionary(wordNetDictFolder);
			dictionary.open();
			initialized = true;
		}
	}

	/**
	 * Initialize the dictionary from the folder given by its path.
	 */
	public static void initialize(String wordNetDictFolder) throws IOException {
		File file = new File(wordNetDictFolder);
		initialize(file);
	}

	/**
	 * initialize without a dictionary folder, used when running from a jar
	 */
	public static void initializeForHadoop() throws IOException {
		// This uses the same once-only guard as initialize(File), so a folder given earlier wins
		// over this call and the reverse.
		if (!initialized) {
			dictionary = new Dictionary(new File("/usr/share/wordnet"));
			dictionary.open();
			initialized = true;
		}
	}

	/**
	 * Check if the string corresponds to a {@link POS#ADVERB} in the wordnet
	 * dictionary.
	 */
	public static boolean isAdverb(String wordString) {
		return isPos(wordString, POS.ADVERB);
	}

	/**
	 * Check if th string corresponds to a {@link POS#ADJECTIVE} in the wordnet
	 * dictionary.
	 */
	public static boolean isAdjective(String wordString) {
		return isPos(wordString, POS.ADJECTIVE);
	}

	/**
	 * Check if th string corresponds to a {@link POS#NOUN} in the wordnet
	 * dictionary.
	 */
	public static boolean isNoun(String wordString) {
		return isPos(wordString, POS.NOUN);
	}

	/**
	 * Check if the string corresponds to the given {@link POS} tag
	 */
	public static boolean isPos(String wordString, POS pos) {
		List<IWord> wordObjects = getWordObjects(wordString, pos);
		return !wordObjects.isEmpty();
	}

	/**
	 * Check if th string corresponds to a {@link POS#VERB} in the wordnet
	 * dictionary.
	 */
	public static boolean isVerb(String wordString) {
		return isPos(wordString, POS.VERB);
	}

	/**
	 * Same as isPos, but check over all possible {@link POS}s
	 */
	public static boolean isInDictionary(String wordString) {
		List<IWord> wordObjects = getWordObjects(wordString);
		return !wordObjects.isEmpty();
	}
}
