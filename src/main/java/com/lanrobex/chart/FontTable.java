/*
 * Reads and writes font entries as fixed 30-byte records through the EntryTable base, which uses
 * readEntry and writeEntry for each record. Each record is a 2-byte name length, nine 2-byte
 * characters, 2-byte flags, four zero bytes and a 4-byte charset. The table also looks up ids in
 * the base's positions list and charsets in its entries.
 */
package com.lanrobex.chart;

public final class FontTable extends EntryTable<FontEntry>
{
	@Override
	protected final int writeEntry(BinaryWriter os, final Object obj)
	{
		return writeFont(os, (FontEntry) obj);
	}

	@Override
	protected final Object readEntry(BinaryReader fIn)
	{
		return readFont(fIn);
	}

	/**
	 * Linear search that returns the first match, or -1 when absent.
	 */
	public final int indexOfFontId(int id)
	{
		int index = -1;
		for (int i = 0; i < positions.size(); i++)
		{
			if (positions.get(i) == id)
			{
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Compares charset, not name, and returns the first matching entry or -1.
	 */
	public final int indexOfFontName(int charset)
	{
		int index = -1;
		for (int i = 0; i < entries.size(); i++)
		{
			FontEntry entry = entries.get(i);
			if (entry.charset == charset)
			{
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public final int entrySize()
	{
		return 30;
	}

	private synchronized int writeFont(BinaryWriter os, final FontEntry entry)
	{
		// The stored length is capped at 9. Longer names are cut to nine characters, and shorter
		// ones are padded with '\0'.
		os.writeShort(Math.min(entry.name.length(), 9));
		for (int i = 0; i < 9; i++)
		{
			if (i >= entry.name.length())
			{
				os.writeChar('\0');
			}
			else
			{
				os.writeChar(entry.name.charAt(i));
			}
		}
		os.writeShort(entry.fontFlags);
		os.writeShort(0);
		os.writeShort(0);
		os.writeInt(entry.charset);
		return 30;
	}

	private synchronized FontEntry readFont(BinaryReader fIn)
	{
		FontEntry entry = new FontEntry();
		final char[] nameQ = new char[9];
		int nameLen = fIn.readUShort();
		for (int j = 0; j < nameQ.length; j++)
		{
			nameQ[j] = fIn.readChar();
		}
		// All nine characters are always read, but only the first min(nameLen, 9) are kept; for
		// example, nameLen 5 drops four padding characters.
		entry.name = new String(nameQ, 0, Math.min(nameLen, 9));
		entry.fontFlags = fIn.readUShort();
		// Skips the two zero shorts that writeFont emits.
		fIn.seek(BinaryWriter.SeekOrigin.current, 4L);
		entry.charset = fIn.readInt();
		return entry;
	}

	public FontTable(BinaryReader reader, int length)
	{
		super(reader, length);
	}

	public FontTable()
	{
	}

}
