/*
 * Stores pairs of ints flattened into one array, with pair i at 2i and 2i+1. The reading
 * constructor takes a signed short count and then that many pairs. The version constructor
 * allocates a zeroed array whose size depends on the version and throws IllegalArgumentException
 * for any other version.
 */
package com.lanrobex.chart;

import java.io.Serializable;

public final class VersionIntPairTable implements Serializable
{
	int[] table;

	public VersionIntPairTable(BinaryReader reader)
	{
		final short length = reader.readShort();
		// For example, length 3 gives 6 ints and reads 24 bytes.
		this.table = new int[length * 2];
		for (int i = 0; i < length; ++i)
		{
			int first = reader.readInt();
			int second = reader.readInt();
			this.table[i * 2] = first;
			this.table[i * 2 + 1] = second;
		}
	}

	public VersionIntPairTable(final WordDocument.Version version)
	{
		switch (version)
		{
		case word97:
			// Sizes are counted in ints, so 186 holds 93 pairs.
			this.table = new int[186];
			break;
		case word2000:
			this.table = new int[216];
			break;
		case word2002:
			this.table = new int[272];
			break;
		case word2003:
			this.table = new int[328];
			break;
		case word2007:
			this.table = new int[366];
			break;
		default:
			throw new IllegalArgumentException("Unknow Version : " + version);
		}
	}

	public final int first(int index)
	{
		// An index at or beyond the pair count throws ArrayIndexOutOfBoundsException.
		return this.table[2 * index];
	}

	public final void setFirst(int index, int value)
	{
		this.table[2 * index] = value;
	}

	public final int second(int index)
	{
		return this.table[2 * index + 1];
	}

	public final void setSecond(int index, int value)
	{
		this.table[2 * index + 1] = value;
	}

}
