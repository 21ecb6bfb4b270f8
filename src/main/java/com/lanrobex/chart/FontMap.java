/*
 * Reads a table of int ids after checking fixed marker values, and maps a zero-based index to the
 * stored id. Any mismatch throws AssertionError. The expected order is 65535, then a count up to
 * 16380, then 10. Each entry then holds 0, 256, the id and four skipped bytes.
 */
package com.lanrobex.chart;

public final class FontMap
{
	int[] mapping;

	public FontMap(BinaryReader reader)
	{
		int n = reader.readUShort();
		if (n != 65535)
		{
			throw new AssertionError();
		}
		if (n == 65535)
		{
			n = reader.readUShort();
			if (n > 16380)
			{
				throw new AssertionError();
			}
		}
		if (reader.readUShort() != 10)
		{
			throw new AssertionError();
		}
		this.mapping = new int[n];
		for (int i = 0; i < n; ++i)
		{
			if (reader.readUShort() != 0)
			{
				throw new AssertionError();
			}
			if (reader.readUShort() != 256)
			{
				throw new AssertionError();
			}
			this.mapping[i] = reader.readInt();
			// Each entry is 12 bytes: two shorts, the id, and four skipped bytes.
			reader.seek(BinaryWriter.SeekOrigin.current, 4L);
		}
	}

	/**
	 * Indexes that are negative, or not below the table length, throw AssertionError.
	 */
	public final int lookup(int id)
	{
		if (this.mapping == null)
		{
			throw new AssertionError();
		}
		if (id < 0)
		{
			throw new AssertionError();
		}
		if (id >= this.mapping.length)
		{
			throw new AssertionError();
		}
		return (id >= 0 && id < this.mapping.length) ? this.mapping[id] : -1;
	}

}
