/*
 * Reads and writes little-endian values at an offset in a byte array, with only Java's own bounds
 * checks.
 */
package com.lanrobex.chart;

/**
 * Little-endian values inside byte arrays.
 */
public final class ByteUtils
{
	public static short getUByte(byte[] data, int offset)
	{
		return (short) (data[offset] & 0xFF);
	}

	public static int getInt(byte[] data, int offset)
	{
		// Lowest byte first: the bytes 01 00 00 00 give 1.
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
				| (data[offset + 3] & 0xFF) << 24;
	}

	public static int readInt(byte[] data, int offset)
	{
		return getInt(data, offset);
	}

	public static void putInt(byte[] data, int offset, int value)
	{
		for (int i = 0; i < 4; i++)
		{
			// Shifting by 8*i stores the lowest byte first, matching getInt.
			data[offset + i] = (byte) (value >> (8 * i));
		}
	}
}
