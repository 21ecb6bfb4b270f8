/*
 * Small integer helpers: power-of-two logarithms found by scanning shifts up to 2^30, and range
 * clamping.
 */
package com.test;

public class MathUtils {

	/**
	 * Example: 5 gives 3, since 1<<3 = 8 is the first power of two at least 5.
	 */
	public static int ceilLog2(float value) {
		int i = 0;
	    for (i = 0; i < 31; i++) {
	        if ((1 << i) >= value)
	            break;
	    }
	    return i;
	}
	
	/**
	 * 5 gives 2; values below 1 give -1.
	 */
	public static int floorLog2(float value) {
		int i = 0;
	    for (i = 0; i < 31; i++) {
	        if ((1 << i) > value)
	            break;
	    }
		return i - 1;
	}
	
	public static int clamp(int value, int min, int max) {
		int ret = value < min ? min : value;
		ret = value > max ? max : ret;
		return ret;
	}
}
