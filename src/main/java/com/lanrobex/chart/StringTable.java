/*
 * Reads a counted list of strings. A first value of 65535 marks two-byte characters and is
 * followed by the real count. Otherwise that first value is the count, and each string is a byte
 * length plus one byte per character. After each string, extraLength bytes are skipped.
 */
package com.lanrobex.chart;

import java.util.Vector;

public final class StringTable
{
	public Vector strings;
	private int extraLength;
	public boolean unicode;

	public StringTable(BinaryReader reader)
	{
		int stringCount = reader.readUShort();
		if (stringCount == 65535)
		{
			stringCount = reader.readUShort();
			this.unicode = true;
		}
		this.extraLength = reader.readUShort();
		this.strings = new Vector(stringCount);
		for (int i = 0; i < stringCount; i++)
		{
			if (this.unicode)
			{
				int strLen = reader.readUShort();
				char[] buf = new char[strLen];
				for (int j = 0; j < buf.length; j++)
				{
					buf[j] = reader.readChar();
				}
				this.strings.add(new String(buf));
			}
			else
			{
				// Each byte maps straight to a char from 0 to 255, with no charset decoding.
				final short strLen = reader.readUByte();
				char[] buf2 = new char[strLen];
				for (int j = 0; j < buf2.length; j++)
				{
					buf2[j] = (char) reader.readUByte();
				}
				this.strings.add(new String(buf2));
			}
			if (this.extraLength > 0)
			{
				reader.seek(BinaryWriter.SeekOrigin.current, this.extraLength);
			}
		}
	}

	public StringTable()
	{
		this.strings = new Vector();
		this.extraLength = 0;
		// An empty table defaults to two-byte characters.
		this.unicode = true;
	}

}
