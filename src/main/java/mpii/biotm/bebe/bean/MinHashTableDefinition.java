/*
 * Defines a set of hash functions of the form (a*x + b) mod prime over trigram ids and reduces a
 * trigram-id set to one int. For each function it keeps the smallest hash over the ids, then sums
 * those minima. The first constructor draws coefficient pairs at random from shared pools, while
 * the second takes fixed lists.
 */
package mpii.biotm.bebe.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mpii.biotm.util.RandomNumber;

import org.apache.log4j.Logger;

public class MinHashTableDefinition {

	protected final static Logger logger = Logger.getLogger(MinHashTableDefinition.class);

	private List<Integer> aCoeffs;
	private List<Integer> bCoeffs;
	private int numberOfHashFunctions;
	private int prime;
	
	/**
	 * Draws one index per function from 0 to pool size minus 1 and takes the a and b coefficients
	 * at that same index, so the two pools must line up. The same index can be drawn more than
	 * once.
	 */
	public MinHashTableDefinition(int inputNumberOfHashFunctions, int inputPrime, List<Integer> poolOfACoeffs, List<Integer> poolOfBCoeffs) {
		numberOfHashFunctions = inputNumberOfHashFunctions;
		prime = inputPrime;
		aCoeffs = new ArrayList<Integer>();
		bCoeffs = new ArrayList<Integer>();
		int numberOfHashFunctionsToChooseFrom = poolOfACoeffs.size();
		for (int i=0; i<numberOfHashFunctions; i++) {
			int index = RandomNumber.getRandomNumberInRange(0,numberOfHashFunctionsToChooseFrom-1);
			aCoeffs.add(poolOfACoeffs.get(index));
			bCoeffs.add(poolOfBCoeffs.get(index));
		}
	}
	
	/**
	 * Keeps the given lists as they are. The number of functions is the length of the a list.
	 */
	public MinHashTableDefinition(int inputPrime, List<Integer> inputACoeffs, List<Integer> inputBCoeffs) {
		numberOfHashFunctions = inputACoeffs.size();
		prime = inputPrime;
		aCoeffs = inputACoeffs;
		bCoeffs = inputBCoeffs;
	}

	public List<Integer> getACoeffs() {
		return aCoeffs;
	}

	public List<Integer> getBCoeffs() {
		return bCoeffs;
	}

	/**
	 * Only the map's keys are used; counts have no effect. For example, with a=3, b=5, prime=7 and
	 * ids {2,4}, the hashes are 11%7=4 and 17%7=3, so the minimum is 3. An empty map leaves -1 for
	 * every function.
	 */
	public int getHashCode(Map<Integer,Integer> trigramIdsToCounts) {
		List<Integer> minHashValues = new ArrayList<Integer>();
		int hashValue,minHashValue;
		for (int i=0; i<numberOfHashFunctions; i++) {
			boolean atTheVeryBeginning = true;
			minHashValue = -1;
			for (int trigramId : trigramIdsToCounts.keySet()) {
				// force cast to 'long' to avoid overflows (assume that all ints really are positive)
				long intermediateNumber = (long) aCoeffs.get(i) * trigramId + bCoeffs.get(i);
				// Multiplying in long keeps the product exact. A negative remainder ends the whole
				// process with exit code 1.
				hashValue = (int) (intermediateNumber % prime);
				if (hashValue<0) {
					logger.fatal("Hash value has overflown");
					System.exit(1);
				}
				if (atTheVeryBeginning) {
					minHashValue = hashValue;
					atTheVeryBeginning = false;
				}
				else {
					if (hashValue<minHashValue) {
						minHashValue = hashValue;
					}
				}
			}
			minHashValues.add(minHashValue);
		}
		return getHashCodeFromSmallestHashValues(minHashValues);
	}
	
	/**
	 * Plain int sum of the per-function minima. For example, minima 3 and 4 give 7.
	 */
	private int getHashCodeFromSmallestHashValues(List<Integer> integers) {
		int sum = 0;
		for (int integer : integers) {
			sum += integer;
		}
		return sum;
	}
	
}
