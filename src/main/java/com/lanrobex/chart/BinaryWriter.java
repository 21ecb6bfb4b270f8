/*
 * Builds little-endian bytes in memory: an int goes out as two shorts, low half first.
 */
package com.lanrobex.chart;

import java.io.ByteArrayOutputStream;

/**
 * Writes little-endian values, the counterpart of BinaryReader.
 */
public class BinaryWriter
{
	public enum SeekOrigin
	{
		begin, current
	}

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/**
	 * Writes the low 16 bits.
	 */
	public final void writeShort(int value)
	{
		// ByteArrayOutputStream.write keeps only the low 8 bits, so 0x1234 writes 0x34 then 0x12.
		this.out.write(value);
		this.out.write(value >> 8);
	}

	public final void writeChar(char value)
	{
		this.writeShort(value);
	}

	public final void writeInt(int value)
	{
		this.writeShort(value);
		this.writeShort(value >> 16);
	}

	public final byte[] toByteArray()
	{
		return this.out.toByteArray();
	}
}
