package com.lanrobex.chart;

import java.util.Arrays;

public final class ArraySearch
{
	/**
	 * Binary search of the sorted range [from, to) of values: the index of key where it is found,
	 * else the index of the first value greater than key (to when there is none).
	 */
	public static int findIndex(int[] values, int key, int from, int to)
	{
		int index = Arrays.binarySearch(values, from, to, key);
		// A miss gives -(insertion point) - 1; for {1, 3, 5} and key 4 that is -3, so 2 is
		// returned.
		return index >= 0 ? index : -(index + 1);
	}
}
