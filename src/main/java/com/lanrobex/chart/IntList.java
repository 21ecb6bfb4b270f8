/*
 * An int list backed by an array that doubles when full. get checks against the filled size, not
 * the capacity.
 */
package com.lanrobex.chart;

import java.util.Arrays;

/**
 * A growing list of ints.
 */
public final class IntList
{
	private int[] values;
	private int size;

	public IntList()
	{
		this(10);
	}

	public IntList(int capacity)
	{
		// At least 1, so doubling in add never leaves a zero-length array that cannot grow.
		this.values = new int[Math.max(capacity, 1)];
	}

	public final void add(int value)
	{
		if (this.size == this.values.length)
		{
			this.values = Arrays.copyOf(this.values, this.size * 2);
		}
		this.values[this.size++] = value;
	}

	public final int get(int index)
	{
		if (index < 0 || index >= this.size)
		{
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + this.size);
		}
		return this.values[index];
	}

	public final int size()
	{
		return this.size;
	}
}
