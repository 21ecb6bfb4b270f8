/*
 * Serializes ShortIndexEntry values through EntryTable as 4-byte records: the value as a short
 * followed by two zero bytes. Reading uses ShortIndexEntry's reader constructor, which consumes
 * the same four bytes.
 */
package com.lanrobex.chart;

public final class LidTable extends EntryTable<ShortIndexEntry>
{
	@Override
	protected final int writeEntry(BinaryWriter os, final Object obj)
	{
		return writeIndexEntry(os, (ShortIndexEntry) obj);
	}

	@Override
	protected final Object readEntry(BinaryReader fIn)
	{
		return readIndexEntry(fIn);
	}

	@Override
	public final int entrySize()
	{
		return 4;
	}

	private synchronized int writeIndexEntry(BinaryWriter os, final ShortIndexEntry entry)
	{
		os.writeShort(entry.value);
		// The entry's extra field is not written; zero goes in its place.
		os.writeShort(0);
		return 4;
	}

	private synchronized ShortIndexEntry readIndexEntry(BinaryReader fIn)
	{
		return new ShortIndexEntry(fIn);
	}

	public LidTable(BinaryReader reader, int length)
	{
		super(reader, length);
	}

	public LidTable()
	{
	}

}
