/*
 * Builds the whole pipeline once into a shared temporary folder before any test runs: entity
 * names, most-common senses, then the CSV files, and finally LookupEntities is initialized. The
 * tests then check the logged output of main and which word groups process returns as mentions.
 * They also check ordering, equality and hashing of TextMention and CharacterTrigram. All tests
 * share the one initialized LookupEntities, so no test re-initializes it.
 */
package mpii.biotm.bebe.stringsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import mpii.biotm.CommandLineArguments;
import mpii.biotm.SampleSettings;
import mpii.biotm.bebe.bean.CharacterTrigram;
import mpii.biotm.bebe.bean.Span;
import mpii.biotm.bebe.bean.TextMention;
import mpii.biotm.bebe.paraphrase.precompute.GenerateEntityNamesForParaphrasing;
import mpii.biotm.bebe.stringsim.precompute.BuildCsvFiles;
import mpii.biotm.wrapper.umls.EstimateMostCommonSenseCuisConceptNames;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LookupEntitiesTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The saved settings-file arguments, kept so that the first test can hand the same ones to
	 * LookupEntities.main.
	 */
	private static String[] arguments;

	@BeforeClass
	public static void runThePipeline() throws Exception {
		arguments = SampleSettings.arguments(folder.getRoot());
		GenerateEntityNamesForParaphrasing.main(arguments);
		EstimateMostCommonSenseCuisConceptNames.main(arguments);
		BuildCsvFiles.main(arguments);
		LookupEntities.initialize(CommandLineArguments.getSettings(arguments));
	}

	private static List<String> texts(String inputString) throws Exception {
		List<String> returnList = new ArrayList<String>();
		for (TextMention textMention : LookupEntities.process(inputString)) {
			returnList.add(textMention.getText());
		}
		return returnList;
	}

	@Test
	public void mainLogsTheMentionsNarrowedToTheMostCommonSense() throws Exception {
		StringWriter log = new StringWriter();
		Logger.getLogger(LookupEntities.class).addAppender(new WriterAppender(new PatternLayout("%m%n"), log));
		LookupEntities.main(arguments);
		// Splitting on the sentence header lines leaves the text before the first header at index
		// 0 and one piece per sentence, hence 4 pieces for 3 sentences.
		String[] sentences = log.toString().split("-+ Sentence \\d -+\n");
		assertEquals(4, sentences.length);
		assertTrue(sentences[1].contains("Text:               diabetes\n"));
		assertTrue(sentences[1].contains("ID:                  C0011847\n"));
		// Keeps the block from the high blood pressure mention up to the next mention header, so
		// the ID checks see only that one mention and not its neighbours.
		String lastMention = sentences[2].substring(sentences[2].indexOf("Text:               high blood pressure\n"));
		lastMention = lastMention.substring(0, lastMention.indexOf("----- Text Mention"));
		// "high blood pressure" matches C0020538 and C0497247; the most common sense is kept
		assertTrue(lastMention.contains("ID:                  C0020538\n"));
		assertFalse(lastMention.contains("C0497247"));
		assertTrue(sentences[3].contains("Text:               high blood pressure\n"));
	}

	@Test
	public void groupsOfConsecutiveWords() throws Exception {
		// neither starting nor ending on a stop word, trimmed of punctuation at the edges
		assertEquals(List.of("high blood pressure", "blood pressure", "blood"), texts("The high blood pressure."));
		// punctuation in the middle splits a group; a hyphen separates words like a space
		assertEquals(List.of("blood"), texts("blood, pressure"));
		// The hyphen splits words for grouping but stays in the mention text, so the longest group
		// is "high-blood pressure".
		assertEquals(List.of("high-blood pressure", "blood pressure", "blood"), texts("high-blood pressure"));
	}

	/**
	 * Turns pairs of bounds into spans, e.g. mention(0, 2, 8, 10) has spans 0-2 and 8-10; the
	 * other constructor arguments are the same for every mention, so only the spans tell them
	 * apart.
	 */
	private static TextMention mention(int... bounds) {
		List<Span> spans = new ArrayList<Span>();
		for (int i = 0; i < bounds.length; i += 2) {
			spans.add(new Span(bounds[i], bounds[i + 1]));
		}
		return new TextMention(0, spans, "");
	}

	@Test
	public void mentionsOfTheSameExtentSortByTheirFirstDifferingSpan() {
		// Both mentions run from 0 to 10 and share 0-2; the next spans are 4-6 and 8-10, and the
		// earlier one sorts first, so the three-span mention comes first.
		TextMention threeSpans = mention(0, 2, 4, 6, 8, 10);
		TextMention twoSpans = mention(0, 2, 8, 10);
		assertEquals(-1, threeSpans.compareTo(twoSpans));
		assertEquals(1, twoSpans.compareTo(threeSpans));
		// Again both cover 0 to 10 and share 0-1; at the second span, 2-3 starts before 4-5, so
		// that mention sorts first.
		TextMention earlier = mention(0, 1, 2, 3, 8, 10);
		TextMention later = mention(0, 1, 4, 5, 6, 10);
		assertEquals(-1, earlier.compareTo(later));
		assertEquals(1, later.compareTo(earlier));
	}

	@Test
	public void equalMentionsAndTrigramsHashAlike() {
		// Two mentions built from the same spans collapse into one set element, so equals and
		// hashCode agree on them.
		assertEquals(1, new HashSet<TextMention>(List.of(mention(0, 2, 8, 10), mention(0, 2, 8, 10))).size());
		// The trigram is built from "abc" with 1 and then set to "ABC", yet it collapses with one
		// built from "abc" with 2: neither that number nor the letter case tells trigrams apart.
		CharacterTrigram upperCase = new CharacterTrigram("abc", 1);
		upperCase.setChars("ABC");
		assertEquals(1, new HashSet<CharacterTrigram>(List.of(upperCase, new CharacterTrigram("abc", 2))).size());
	}
}
