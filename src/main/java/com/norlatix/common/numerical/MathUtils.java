package com.norlatix.common.numerical;

public class MathUtils {

	/**
	 *
	 * @param origin  下界（包含）
	 * @param bound   上界（不包含）
	 * @return 获得范围内的一个随机整数
	 */
	public final static int random(int origin, int bound) {
		// Math.random() is below 1, so (3, 7) gives 3 to 6.
		return origin + (int) ((bound - origin) * Math.random());
	}
}
