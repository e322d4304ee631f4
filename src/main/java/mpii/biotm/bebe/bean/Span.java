/*
 * Character range with a start and an end, parsed from or printed as "start-end". Spans order by
 * start, and a longer span comes first when starts are equal. Overlap treats the end as exclusive.
 */
package mpii.biotm.bebe.bean;

import org.apache.commons.lang3.tuple.Pair;

public class Span implements Comparable<Span> {

	private int start;
	private int end;

	public Span(int inputStart, int inputEnd) {
		start = inputStart;
		end = inputEnd;
	}
	
	public Span(Pair<Integer,Integer> inputPair) {
		start = inputPair.getLeft();
		end = inputPair.getRight();
	}
	
	/**
	 * Splits at the first hyphen: "3-8" gives start 3 and end 8. A string without a hyphen makes
	 * indexOf return -1, and substring then throws.
	 */
	public Span(String inputString) {
		int hyphenPos = inputString.indexOf("-");
		start = Integer.valueOf(inputString.substring(0,hyphenPos));
		end = Integer.valueOf(inputString.substring(hyphenPos+1));
	}
	
	@Override
	public int compareTo(Span anotherSpan) {
		int returnInt = 0;
		int anotherStart = anotherSpan.getStart();
		int anotherEnd = anotherSpan.getEnd();
		if (start<anotherStart) {
			returnInt = -1;
		}
		else if (start>anotherStart) {
			returnInt = +1;
		}
		else {
			if (end<anotherEnd) {
				returnInt = +1; // here the two start points are same, so the longer one with later end point goes first
			}
			else if (end>anotherEnd) {
				returnInt = -1;
			}
		}
		return returnInt;
	}
	
	@Override
	public boolean equals(Object object) {
		boolean returnBool = false;
		if (object instanceof Span) {
			returnBool = (((Span) object).getStart()==start) && (((Span) object).getEnd()==end);
		}
		return returnBool;
	}

	public Span getCopy() {
		return new Span(start,end);
	}
	
	public int getEnd() {
		return end;
	}
	
	/**
	 * For 3-8 this gives 5, which matches treating end as exclusive.
	 */
	public int getLength() {
		return end - start;
	}

	public int getStart() {
		return start;
	}
	
	@Override
	public int hashCode() {
		// Hashes the concatenated digits, so 1-23 and 12-3 collide. Equal spans still always hash
		// alike.
		return (String.valueOf(start) + end).hashCode();
	}

	public boolean hasSameStartEnd(Span inputSpan) {
		return equals(inputSpan);
	}
	
	public boolean isWithinAnotherSpan(Span inputSpan) {
		// Both bounds are inclusive, so a span lies within itself.
		if ((inputSpan.getStart()<=start) && (end<=inputSpan.getEnd())) return true;
		return false;
	}

	public boolean isValid() {
		// Requires 0 <= start < end. A span such as 4-4 counts as invalid.
		if ((start<0) || (end<1) || (start>=end)) {
			return false;
		}
		return true;
	}
	
	public boolean overlapsWithAnotherSpan(Span inputSpan) {
		// Touching spans do not overlap: 2-5 and 5-7 return false, while 2-5 and 4-7 return true.
		if ((inputSpan.getStart()>=end) || (start>=inputSpan.getEnd())) {
			return false;
		}
		else {
			return true;
		}
	}

	public void setEnd(int inputEnd) {
		end = inputEnd;
	}
	
	public void setStart(int inputStart) {
		start = inputStart;
	}
	
	@Override
	public String toString() {
		return start + "-" + end;
	}
}
