package com.lanrobex.chart;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads little-endian values from bytes, as the Word tables store them. Reading past the end
 * throws java.nio.BufferUnderflowException.
 */
public class BinaryReader
{
	private final ByteBuffer buffer;

	public BinaryReader(byte[] data)
	{
		this.buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	public final int readUShort()
	{
		// The mask reads 0xFFFF as 65535, not -1.
		return this.buffer.getShort() & 0xFFFF;
	}

	public final short readShort()
	{
		return this.buffer.getShort();
	}

	public final int readInt()
	{
		return this.buffer.getInt();
	}

	/**
	 * A UTF-16 unit, two bytes.
	 */
	public final char readChar()
	{
		return this.buffer.getChar();
	}

	public final byte readByte()
	{
		return this.buffer.get();
	}

	public final short readUByte()
	{
		return (short) (this.buffer.get() & 0xFF);
	}

	public final void seek(BinaryWriter.SeekOrigin origin, long offset)
	{
		long target = origin == BinaryWriter.SeekOrigin.begin ? offset : this.buffer.position() + offset;
		// ByteBuffer positions are ints; a negative target or one past the limit throws
		// IllegalArgumentException.
		this.buffer.position((int) target);
	}
}
