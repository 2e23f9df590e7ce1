package kr.ixrolor.jin;

import java.util.Random;

/**
 * Random numbers within a range.
 */
public class RndIntLimit {

	Random random = new Random();

	/**
	 * Returns start plus a random int from 0 to count - 1: randInt(10, 3) gives 10, 11 or 12.
	 */
	public int randInt(int start, int count) {
		return start + random.nextInt(count);
	}
}
