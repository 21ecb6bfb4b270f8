/*
 * One 4-byte entry: an unsigned short value (0 to 65535) and a signed short kept as extra. The int
 * constructor leaves extra at 0.
 */
package com.lanrobex.chart;

public final class ShortIndexEntry
{
	public int value;
	short extra;

	public ShortIndexEntry(BinaryReader reader)
	{
		this.value = reader.readUShort();
		this.extra = reader.readShort();
	}

	public ShortIndexEntry(final int value)
	{
		this.value = value;
	}

}
