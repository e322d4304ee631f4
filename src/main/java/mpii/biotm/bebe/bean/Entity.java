/*
 * Base scored entity with a name, an anchor flag and a note of what selected it. Its natural order
 * puts the highest scores first. Each shorter constructor delegates to the four-argument one,
 * filling in 0 for the score, false for the anchor flag and "" for the criterion.
 */
package mpii.biotm.bebe.bean;

import java.util.ArrayList;
import java.util.List;

import mpii.biotm.util.EmptyStringUtf8;

public class Entity implements Comparable<Entity> {

	protected boolean anchorFlag = false; // is this an anchor
	protected String name = "";
	protected double score = 0.0d;
	/**
	 * what selected this entity
	 */
	protected String selectionCriterion = "";
	
	public Entity(String inputName) {
		this(inputName,0d,false,"");
	}
	
	public Entity(String inputName, boolean inputAnchorFlag) {
		this(inputName,0d,inputAnchorFlag,"");
	}
	
	public Entity(String inputName, double inputScore) {
		this(inputName,inputScore,false,"");
	}
	
	public Entity(String inputName, String inputSelectionCriterion) {
		this(inputName,0d,false,inputSelectionCriterion);
	}
	
	public Entity(String inputName, double inputScore, String inputSelectionCriterion) {
		this(inputName,inputScore,false,inputSelectionCriterion);
	}

	public Entity(String inputName, double inputScore, boolean inputAnchorFlag, String inputSelectionCriterion) {
		anchorFlag = inputAnchorFlag;
		name = EmptyStringUtf8.getEmptyString() + inputName;
		score = inputScore;
		selectionCriterion = inputSelectionCriterion;
	}
	
	/**
	 * Sorting ascending with this order gives descending scores: an entity scored 0.9 compared
	 * with one scored 0.4 returns -1, so it comes first. Equal scores return 0, as does NaN, since
	 * both tests are then false.
	 */
	@Override
	public int compareTo(Entity anotherEntity) {
		int returnInt = 0;

		// We reverse the natural order here so that highest values occur first
		double anotherScore = anotherEntity.getScore();
		if (score<anotherScore) {
			returnInt = +1;
		}
		else if (score>anotherScore) {
			returnInt = -1;
		}
		
		return returnInt;
	}

	public String getName() {
		return name;
	}

	public double getScore() {
		return score;
	}
	
	public String getSelectionCriterion() {
		return selectionCriterion;
	}
	
	/**
	 * Uses the runtime class, so a CanonicalEntity reports "CanonicalEntity" here and in its
	 * archive line.
	 */
	public String getType() {
		return getClass().getSimpleName();
	}
	
	public boolean isAnchor() {
		return anchorFlag;
	}
	
	public void setScore(double inputScore) {
		score = inputScore;
	}
	
	/**
	 * Four fields joined by ~@~: score, type, name, selection criterion. For example, score 1.0
	 * gives a line starting "1.0~@~Entity~@~".
	 */
	public List<String> toArchiveStrings() {
		List<String> returnList = new ArrayList<String>();
		final String DELIMITER = "~@~";
		returnList.add(score + DELIMITER + getType() + DELIMITER + name + DELIMITER + selectionCriterion);
		return returnList;		
	}
	
	public String toDebugString() {
		return toString();
	}
	
	@Override
	public String toString() {
		String returnString = "=== Entity ===\n";
		returnString += "Name:                " + name + "\n";
		returnString += "Score:               " + score + "\n";
		returnString += "Is anchor:           " + anchorFlag + "\n";
		returnString += "Selection criterion: " + selectionCriterion + "\n";
		return returnString;
	}
}
