package mpii.biotm.util;

import java.util.Random;

/**
 * One shared random number generator; the same seed gives the same numbers.
 * 
 */
public class RandomNumber
{
	private static Random random = new Random();

	//////////////////////////////////////////////////////////////////////////////
	// Public static methods
	//////////////////////////////////////////////////////////////////////////////
	public static void initialize(int seed)
	{
		random = new Random(seed);
	}

	/**
	 * Returns an int from min to max, both included.
	 */
	public static int getRandomNumberInRange(int min, int max)
	{
		return min + random.nextInt(max - min + 1);
	}
}
