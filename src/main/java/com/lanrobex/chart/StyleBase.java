package com.lanrobex.chart;

/**
 * One style definition (STD) of a Word style sheet: its fixed part, which is 8 bytes longer after
 * Word 97, then its name as a length-prefixed, null-terminated UTF-16 string.
 */
public class StyleBase
{
	public int styleIndex;
	public int styleType;
	public int basedOn;
	public int next;
	public String name;

	public StyleBase()
	{
	}

	public StyleBase(BinaryReader reader, WordDocument.Version version)
	{
		// Only the low 12 bits are the index; the top 4 bits are dropped.
		this.styleIndex = reader.readUShort() & 0xFFF;
		int word = reader.readUShort();
		this.styleType = word & 0xF;
		// Low 4 bits give the type, the upper 12 the based-on id: 0x0A31 gives type 1, basedOn
		// 0xA3.
		this.basedOn = word >> 4;
		this.next = reader.readUShort() >> 4;
		reader.seek(BinaryWriter.SeekOrigin.current, version == WordDocument.Version.word97 ? 4L : 12L);
		char[] chars = new char[reader.readUShort()];
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = reader.readChar();
		}
		// Skips the null terminator that follows the name.
		reader.readChar();
		this.name = new String(chars);
	}
}
