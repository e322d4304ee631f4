/*
 * Entity tied to a dictionary name and an id within it, with an optional list of semantic types.
 * It archives as a single delimited line that extends the parent's fields with the dictionary and
 * id.
 */
package mpii.biotm.bebe.bean;

import java.util.ArrayList;
import java.util.List;

public class CanonicalEntity extends Entity {

	protected String dictionary = "";
	protected String id = "";
	/**
	 * Stays null until addSemanticType or setSemanticTypes is called, so getSemanticTypes can
	 * return null.
	 */
	protected List<String> semanticTypes = null;

	public CanonicalEntity(String inputDictionary, String inputId, String inputName, String inputSelectionCriterion) {
		this(inputDictionary,inputId,inputName,0d,inputSelectionCriterion,false);
	}
	
	public CanonicalEntity(String inputDictionary, String inputId, String inputName, double inputScore, String inputSelectionCriterion) {
		this(inputDictionary,inputId,inputName,inputScore,inputSelectionCriterion,false);
	}

	/**
	 * The int score widens to double when passed to the six-argument constructor. Java chooses
	 * this overload for int arguments.
	 */
	public CanonicalEntity(String inputDictionary, String inputId, String inputName, int inputScore, String inputSelectionCriterion) {
		this(inputDictionary,inputId,inputName,inputScore,inputSelectionCriterion,false);
	}

	public CanonicalEntity(String inputDictionary, String inputId, String inputName, double inputScore, String inputSelectionCriterion, boolean inputAnchorFlag) {
		super(inputName,inputScore,inputAnchorFlag,inputSelectionCriterion);
		dictionary = inputDictionary;
		id = inputId;
	}

	public void addSemanticType(String inputSemanticType) {
		if (semanticTypes==null) semanticTypes = new ArrayList<String>();
		semanticTypes.add(inputSemanticType);
	}
	
	/**
	 * The copy is built through the constructor, so semanticTypes is not carried over and stays
	 * null in the clone.
	 */
	@Override
	public CanonicalEntity clone() {		
		return new CanonicalEntity(dictionary,id,name,score,selectionCriterion,anchorFlag);
	}

	public String getDictionaryName() {
		return dictionary;
	}
	
	public String getId() {
		return id;
	}

	public List<String> getSemanticTypes() {
		return semanticTypes;
	}

	public void setSemanticTypes(List<String> inputSemanticTypes) {
		semanticTypes = inputSemanticTypes;
	}
	
	/**
	 * Six fields joined by ~@~, in this order: score, simple class name, name, selection
	 * criterion, dictionary, id. For example, score 0.5 gives a line starting
	 * "0.5~@~CanonicalEntity~@~".
	 */
	@Override
	public List<String> toArchiveStrings() {
		List<String> returnList = new ArrayList<String>();
		final String DELIMITER = "~@~";
		returnList.add(getScore() + DELIMITER + getType() + DELIMITER + getName() + DELIMITER +
						getSelectionCriterion() + DELIMITER + getDictionaryName() + DELIMITER + getId());
		return returnList;		
	}
	
	@Override
	public String toDebugString() {
		return toString();
	}
	
	@Override
	public String toString() {
		String returnString = "=== Canonical entity ===\n";
		returnString += "Dictionary:          " + dictionary + "\n";
		returnString += "ID:                  " + id + "\n";
		returnString += "Name:                " + name + "\n";
		returnString += "Score:               " + score + "\n";
		returnString += "Selection criterion: " + selectionCriterion + "\n";
		returnString += "Is anchor:           " + anchorFlag + "\n";
		return returnString;
	}
	
	
	

}
