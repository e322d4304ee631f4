package mpii.biotm.bebe.bean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mpii.biotm.util.EmptyStringUtf8;
import mpii.biotm.util.InsertTabs;

import org.apache.log4j.Logger;

/**
 * Represents a piece of text carrying one or more entities
 */
public class TextMention implements Comparable<TextMention> {

	/*
	 * A text mention is a segment of text (delimited by character positions) that contains one or more 
	 * entities of some sort. A text mention has a span of text bounded by character positions, a list of 
	 * selection criteria (reasons why this text mention was selected), and zero or more entities.
	 */
	
	// Attributes
	protected static final Logger logger = Logger.getLogger(TextMention.class);
	
	private List<Span> charSpans;
	// Character spans (1 or more) corresponding to the mention text -- usually just a single span, but could be multiple

	private List<Entity> entities;
	// The entities in this text mention, if any, kept sorted; the entities list could be empty upon construction

	private List<String> selectionCriteria;
	// The criteria that were triggered for this text mention, if any, sorted alphabetically

	private int sentenceNumber;
	// The sentence number of this text mention

	private String text;
	// If character positions do not tell the entire story, one can store the underlying text here


	/**
	 * Populates info; the text mention should end up with no entities
	 * 
	 * @param inputSentenceNumber
	 * @param inputCharSpans
	 * @param inputText
	 */
	public TextMention(int inputSentenceNumber, List<Span> inputCharSpans, String inputText) {
		this(inputSentenceNumber, inputCharSpans, inputText, new ArrayList<String>(), new ArrayList<Entity>());
	}
	/**
	 * Populates info
	 * 
	 * @param inputSentenceNumber
	 * @param inputCharSpans
	 * @param inputText
	 * @param inputSelectionCriteria
	 * @param inputEntities
	 */
	public TextMention(int inputSentenceNumber, List<Span> inputCharSpans, String inputText, List<String> inputSelectionCriteria, 
			List<Entity> inputEntities) {
		sentenceNumber = inputSentenceNumber;
		charSpans = inputCharSpans;
		// String concatenation always yields a new String here; a null inputText is appended as
		// the four characters "null" rather than being stored as null.
		text = EmptyStringUtf8.getEmptyString() + inputText;
		// The lists are stored by reference, not copied, so later adds and sorts also change the
		// caller's lists. They must allow add(), or addEntity and addSelectionCriterion will
		// throw.
		selectionCriteria = inputSelectionCriteria;
		entities = inputEntities;
	}
	
	/**
	 * Adds the given entity to the text mention
	 * 
	 * @param entity
	 */
	public void addEntity(Entity entity) {
		// The list is re-sorted after every add, so entities stay in the order given by Entity's
		// compareTo. Positions returned by getEntity(i) can shift after an add.
		entities.add(entity);
		Collections.sort(entities);		
	}
	
	/**
	 * Adds a criterion for why this text mention has been selected
	 * 
	 * @param criterion
	 */
	public void addSelectionCriterion(String criterion) {
		// Re-sorting keeps the criteria alphabetical, which toString relies on for its listing.
		// Duplicates are kept.
		selectionCriteria.add(criterion);
		Collections.sort(selectionCriteria);
	}
	
	/**
	 * Returns true if the two parameter arrays of character spans are equivalent
	 * 
	 * @param spans1
	 * @param spans2
	 * @return True if the two span arrays are equivalent, false otherwise
	 */
	private boolean areIdenticalSpans(List<Span> spans1, List<Span> spans2) {
		// Lists of different length are never identical. Otherwise equality is decided pairwise by
		// Span.equals, in list order.
		boolean returnBool = true;
		if (spans1.size() == spans2.size()) {
			for (int i = 0; returnBool && i < spans1.size(); i++) {
				if (!spans1.get(i).equals(spans2.get(i))) {
					returnBool = false;
				}
			}
		} else {
			returnBool = false;
		}
		return returnBool;
	}
	
	/**
	 * Returns true if the earlier spans precede the later spans, in order, or if the two sets of spans are identical
	 * 
	 * @param orderedEarlierSpans
	 * @param orderedLaterSpans
	 * @return True if the earlier span array and the later span array are in the right order, or the two spans are identical; false otherwise
	 */
	private boolean areInDesiredSpanOrder(List<Span> orderedEarlierSpans, List<Span> orderedLaterSpans) {
		// Only the first differing pair of spans decides the result, within the shorter list.
		boolean returnBool = true;
		boolean decided = false;
		
		for (int i = 0; !decided && i < Math.min(orderedEarlierSpans.size(), orderedLaterSpans.size()); i++) {
			Span earlierSpan = orderedEarlierSpans.get(i);
			Span laterSpan = orderedLaterSpans.get(i);
			// The same Span object on both sides counts as in order without calling compareTo.
			if (earlierSpan != laterSpan) {	
				int comparison = earlierSpan.compareTo(laterSpan);
				if (comparison > 0) {
					returnBool = false;
				}
				decided = comparison != 0;
			}
		}
	
		return returnBool;
	}
	
	/**
	 * Returns a string of this character span array
	 * 
	 * @return A string of this character span array
	 */
	private String characterSpansToString() {
		String returnString = "";
		for (int i = 0; i < charSpans.size(); i++) {
			Span charSpan = charSpans.get(i);
			// Uses raw start and end, e.g. spans 10-15 and 20-25 give "10-15,20-25". This format
			// is written into the archive line.
			returnString += charSpan.getStart() + "-" + charSpan.getEnd();
			if (i < charSpans.size() - 1) {
				returnString += ",";
			}
		}
		return returnString;
	}
	
	/**
	 * Compares this text mention to another text mention and provides a canonical ordering of the two
	 * 
	 * @param anotherTextMention
	 * @return -1 if this comes first, 1 if another comes first, or 0 if both have identical spans
	 */
	@Override
	public int compareTo(TextMention anotherTextMention) {
		int returnInt = 0;
		
		// Rules:
		// 1. By very start character: the earlier start comes first
		// 2. Mentions with same start: the longer span comes first
		// 3. Same very start and very end: ordered by pairwise comparison of the character spans
		
		int veryStartChar = getVeryStartChar();
		int veryEndChar = getVeryEndChar();
		
		int anotherVeryStartChar = anotherTextMention.getVeryStartChar();
		int anotherVeryEndChar = anotherTextMention.getVeryEndChar();
		
		// Example: [5-10] against [5-20] gives 1, so the longer [5-20] sorts first; [3-8] sorts
		// before both.
		if (veryStartChar < anotherVeryStartChar) {
			returnInt = -1;
		} else if (veryStartChar > anotherVeryStartChar) {
			returnInt = 1;
		} else if (veryEndChar < anotherVeryEndChar) {
			returnInt = 1;  // Longer span first
		} else if (veryEndChar > anotherVeryEndChar) {
			returnInt = -1;
		} else {
			// Returns 0 only when the span lists are identical, which matches equals. A stable
			// sort then keeps such mentions in their existing order.
			if (!areIdenticalSpans(this.getCharacterSpans(), anotherTextMention.getCharacterSpans())) {
				if (areInDesiredSpanOrder(getCharacterSpans(), anotherTextMention.getCharacterSpans())) {
					returnInt = -1;
				} else {
					returnInt = 1;
				}
			}
			// Case of same spans -- will be left in original order of appearance
		}
		
		return returnInt;
	}
	
	/**
	 * Returns true if this text mention is equal to the parameter object
	 * 
	 * @param object
	 * @return True if this text mention is equal to the parameter object
	 */
	@Override
	public boolean equals(Object object) {
		boolean returnBool = false;
		
		if (object != null && object instanceof TextMention) {
			// Equality looks only at the character spans. Text, entities, criteria and sentence
			// number are ignored.
			returnBool = areIdenticalSpans(getCharacterSpans(), ((TextMention)object).getCharacterSpans());
		}
		
		return returnBool;
	}

	/**
	 * Consistent with equals, which looks only at the character spans
	 */
	@Override
	public int hashCode() {
		return charSpans.hashCode();
	}
	
	/**
	 * If this text mention has been mapped to one or more canonical entities, they will be returned here, as CanonicalEntity
	 * objects, in the order of the entities list; if there are no such mapped entities, an empty ArrayList will be returned
	 * 
	 * @return The text mention's mapped entities, if any 
	 */
	public List<CanonicalEntity> getCanonicalEntities() {
		List<CanonicalEntity> returnList = new ArrayList<CanonicalEntity>();
		
		for (Entity entity : entities) {
			// Selection is by the type string, not instanceof, so the cast holds only when getType
			// returns "CanonicalEntity" solely for CanonicalEntity objects.
			if (entity.getType().equals("CanonicalEntity")) {
				returnList.add((CanonicalEntity)entity);
			}
		}
		
		return returnList;
	}
	
	/**
	 * Returns the character span of this text mention corresponding to the specified index, if any
	 * 
	 * @param i
	 * @return Character span of this text mention corresponding to the specified index, if any
	 */
	public Span getCharacterSpan(int i) {
		return this.charSpans.get(i);
	}

	/**
	 * Returns the character spans of this text mention, if any
	 * 
	 * @return The character spans of this text mention, if any
	 */
	public List<Span> getCharacterSpans() {
		// Returns the live list, so callers can change this mention's spans and its ordering.
		return this.charSpans;
	}
	
	/**
	 * Returns a string representation of the character spans array
	 * 
	 * @return A string representation of the character span array
	 */
	public String getCharacterSpansAsString() {
		String returnString = "";
		for (int i = 0; i < charSpans.size(); i++) {
			if (i > 0) {
				returnString += ",";
			}
			// Unlike characterSpansToString, this uses Span.toString for each span.
			returnString += charSpans.get(i).toString();
		}
		return returnString;
	}
	
	/**
	 * Returns the entities for this text mention, if any
	 * 
	 * @return The entities for this text mention, if any
	 */
	public List<Entity> getEntities() {
		return this.entities;
	}

	/**
	 * Returns the entity for this text mention corresponding to the specified index, if any
	 * 
	 * @param i
	 * @return The entity for this text mention corresponding to the specified index, if any
	 */
	public Entity getEntity(int i) {
		return this.entities.get(i);
	}
	
	/**
	 * Returns the canonical entities of this text mention, if possible, without its lesser-scored canonical entities
	 * 
	 * @return The highest-scored canonical entities of this text mention
	 */
	public List<CanonicalEntity> getHighestScoredCanonicalEntities() {
		List<CanonicalEntity> canonicalEntities = this.getCanonicalEntities();
		
		if (canonicalEntities.size() > 1) {
			// Only the leading run whose scores are >= the first score is kept. Example: scores
			// 0.9, 0.9, 0.7 give numberOfElementsToKeep = 2.
			double highestScore = canonicalEntities.get(0).getScore(); // Entities assumed to be sorted already in descending order of value
			
			// Determine the boundary between high-scoring entities and low-scoring entities
			int numberOfElementsToKeep = 1;
			while (numberOfElementsToKeep < canonicalEntities.size() &&
					canonicalEntities.get(numberOfElementsToKeep).getScore() >= highestScore) {
				numberOfElementsToKeep += 1;
			}
		
			if (numberOfElementsToKeep < canonicalEntities.size()) {
				// subList is a view of the list built by getCanonicalEntities, so the entities
				// list itself is not touched.
				canonicalEntities = canonicalEntities.subList(0, numberOfElementsToKeep);
			}
		} 
		
		return canonicalEntities;		
	}
	
	/**
	 * Returns the number of character spans of this text mention
	 * 
	 * @return The number of character spans of this text mention
	 */
	public int getNumberOfCharacterSpans() {
		return charSpans.size();
	}
	
	/**
	 * Returns the number of CanonicalEntity-type entities present in this text mention
	 * 
	 * @return The number of CanonicalEntity-type entities present in this text mention
	 */
	public int getNumberOfCanonicalEntities() {
		List<CanonicalEntity> canonicalEntities = this.getCanonicalEntities();	
		return canonicalEntities.size();
	}
	
	/**
	 * Returns the number of entities present in this text mention
	 * 
	 * @return The number of entities present in this text mention
	 */
	public int getNumberOfEntities() {
		return entities.size();
	}
	
	/**
	 * Returns the selection criteria for this text mention, if any
	 * 
	 * @return The selection criteria for this text mention, if any
	 */
	public List<String> getSelectionCriteria() {
		return this.selectionCriteria;
	}
		
	/**
	 * Returns the sentence number of this text mention
	 * 
	 * @return The sentence number of this text mention
	 */
	public int getSentenceNumber() {
		return sentenceNumber;
	}
 	
	/**
	 * Returns the text of this text mention, if any
	 * 
	 * @return The text of this text mention, if any
	 */
	public String getText() {
		return text;
	}

	/**
	 * Returns the very end of this text mention's total span, as determined by the end of the last interval in this text mention
	 * 
	 * @return The very end of this text mention's total span
	 */
	public int getVeryEndChar() {
		// Throws if there are no spans. The end comes from the last span in list order, not the
		// largest end.
		return charSpans.get(charSpans.size() - 1).getEnd();
	}
	
	/**
	 * Returns the very start of this text mention's total span, as determined by the start of the first interval in this text mention
	 * 
	 * @return The very start of this text mention's total span
	 */
	public int getVeryStartChar() {
		return charSpans.get(0).getStart();
	}
	
	/**
	 * Returns true if this text mention has at least one canonical entity
	 * 
	 * @return True if this text mention has at least one canonical entity
	 */
	public boolean hasCanonicalEntities() {
		if (getNumberOfCanonicalEntities() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if this text mention has at least one entity
	 * 
	 * @return True if this text mention has at least one entity
	 */
	public boolean hasEntities() {
		if (getNumberOfEntities() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true if the text mention has been already mapped to a canonical entity
	 * @return True if the text mention has been already mapped to a canonical entity
	 */
	public boolean isAlreadyMappedToCanonicalEntity() {
		boolean foundCanonicalEntity = false;
		for (int i = 0; i < entities.size() && !foundCanonicalEntity; i++) {
			if (entities.get(i).getType().equals("CanonicalEntity")) {
				foundCanonicalEntity = true;
			}
		}
		return foundCanonicalEntity;
	}
	
	/**
	 * Modifies the character spans for this text mention, which could result in an representational inconsistency if not applied
	 * at the right time in the text mention's development
	 * 
	 * @param inputCharSpans
	 */
	public void setCharSpans(List<Span> inputCharSpans) {
		charSpans = inputCharSpans;
	}
	
	/**
	 * Modifies the entities for this text mention, which could result in an representational inconsistency if not applied
	 * at the right time in the text mention's development
	 * 
	 * @param inputEntities
	 */
	public void setEntities(List<Entity> inputEntities) {
		entities = inputEntities;
	}

	/**
	 * Modifies the sentence number for this text mention
	 * 
	 * @param inputSentenceNumber
	 */
	public void setSentenceNumber(int inputSentenceNumber) {
		sentenceNumber = inputSentenceNumber;
	}
	
	/**
	 * Modifies the text of this text mention
	 * 
	 * @param inputText
	 */
	public void setText(String inputText) {
		text = inputText;
	}
	
	/**
	 * Returns a set of strings recording this text mention for permanent archiving
	 * 
	 * @return A set of strings recording this text mention for permanent archiving
	 */
	public List<String> toArchiveStrings() {
		List<String> returnList = new ArrayList<String>();
		
		final String DELIMITER = "~@~";
		// Example line: "3~@~10-15,20-25~@~some text". Each entity's archive strings follow,
		// passed through InsertTabs with level 1.
		String textMentionLine = sentenceNumber + DELIMITER + characterSpansToString() + DELIMITER + this.getText();
		returnList.add(textMentionLine);
		
		for (Entity entity : this.getEntities()) {
			returnList.addAll(InsertTabs.insertTabs(entity.toArchiveStrings(), 1));
		}
		
		return returnList;
	}
	
	/**
	 * Returns a string representation of this text mention for debugging purposes
	 * 
	 * @return A string representation of this text mention for debugging purposes
	 */
	public String toDebugString() {
		
		return this.toString();
	}

	/**
	 * Returns a string showing the text mention
	 * 
	 * @return 	A string showing the text mention
	 */
	@Override
	public String toString() {
		String returnString = "====== Text mention ======\n";
		returnString += "Char spans:         " + characterSpansToString() + "\n";
		returnString += "Text:               " + this.getText() + "\n";
		returnString += "Selection criteria: ";
		for (int i = 0; i < selectionCriteria.size(); i++) {
			returnString += selectionCriteria.get(i);
			if (i != selectionCriteria.size() - 1) {
				returnString += ", ";
			}
		}
		returnString += "\n";
		returnString += "Number of entities: " + entities.size() + "\n";
		for (int i = 0; i < getNumberOfEntities(); i++) {
			Entity entity = getEntity(i);
			String entityString = "Entity " + i + ":\n";
			entityString += entity.toString();
			// Each entity block, including its "Entity i:" header, goes through InsertTabs with
			// level 1, to set it off under the mention.
			entityString = InsertTabs.insertTabs(entityString, 1);
			returnString += entityString;
		}
		
		return returnString;
	}

}
