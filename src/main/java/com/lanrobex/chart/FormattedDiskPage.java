package com.lanrobex.chart;

import java.util.Arrays;

/**
 * A 512-byte page of a Word file, kept as raw bytes for the tables built on it.
 */
public class FormattedDiskPage
{
	public byte[] data = new byte[512];

	/**
	 * Reads length bytes, at most a page, into the start of the page.
	 */
	public void read(BinaryReader reader, int length)
	{
		// Bytes past 512 are left unread; bytes beyond length keep their earlier values.
		for (int i = 0; i < Math.min(length, this.data.length); i++)
		{
			this.data[i] = reader.readByte();
		}
	}

	public void clear()
	{
		Arrays.fill(this.data, (byte) 0);
	}
}
