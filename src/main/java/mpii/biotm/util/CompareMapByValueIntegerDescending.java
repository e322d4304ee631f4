package mpii.biotm.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Compares keys in a map by values associated with them, in descending
 * numerical order.
 * 
 */
public class CompareMapByValueIntegerDescending
	implements Comparator<Object>
{
	Map<?, Integer> map;
	
	public CompareMapByValueIntegerDescending(Map<?, Integer> map)
	{
		this.map = map;
	}
	
	/**
	 * Compare key1 and key2 by the values associated with them in this.map,
	 * in descending numerical order.  If there's a tie when this is done,
	 * use String sort order of keys' String representations.
	 * 
	 * @param key1 first key whose value is to be compared
	 * @param key2 second key whose value is to be compared
	 * @return comparison result
	 */
	@Override
	public int compare(Object key1, Object key2)
	{
		int returnInt = 0;
		// Ties on value fall back to ascending order of the keys' toString text.
		int stringComparison = key1.toString().compareTo(key2.toString());
		// A key missing from the map yields null, and intA.compareTo then throws
		// NullPointerException.
		Integer intA = this.map.get(key1);
		Integer intB = this.map.get(key2);
		int intComparison = intA.compareTo(intB);
		if (intComparison == 0) {
			returnInt = stringComparison;
		} else {
			// Negated to get descending order: values 5 and 3 compare as 1, so the key with 5
			// sorts first.
			returnInt = -intComparison;
		}
		return returnInt;
	}
}
