package com.fendator.laguaz.util;

import java.util.Random;

public class RandomUtil {
	private static final Random random = new Random();

	public static boolean ranBoolean() {
		return random.nextBoolean();
	}

	/** true only when two draws are both true: one time in four. */
	public static boolean ranDupBoolean() {
		return ranBoolean() && ranBoolean();
	}

	/** A number from min to max, both included. */
	public static int randInt(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}
}
