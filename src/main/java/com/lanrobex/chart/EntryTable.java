package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

/**
 * A table laid out as a PLC: count + 1 positions, then count entries of entrySize() bytes each,
 * so that length = 4 + count * (4 + entrySize()).
 */
public abstract class EntryTable<T>
{
	protected IntList positions;
	protected List<T> entries;

	public EntryTable()
	{
		this.positions = new IntList();
		this.entries = new ArrayList<T>();
	}

	@SuppressWarnings("unchecked")
	public EntryTable(BinaryReader reader, int length)
	{
		// With 4-byte entries and length 36: (36 - 4) / 8 gives 4 entries and 5 positions; any
		// remainder is dropped.
		int count = (length - 4) / (4 + entrySize());
		this.positions = new IntList(count + 1);
		this.entries = new ArrayList<T>(count);
		for (int i = 0; i < count + 1; i++)
		{
			this.positions.add(reader.readInt());
		}
		for (int i = 0; i < count; i++)
		{
			// All positions are read before any entry, as laid out; readEntry must consume exactly
			// entrySize bytes.
			this.entries.add((T) readEntry(reader));
		}
	}

	/**
	 * Writes one entry and returns the bytes written.
	 */
	protected abstract int writeEntry(BinaryWriter os, Object obj);

	protected abstract Object readEntry(BinaryReader fIn);

	public abstract int entrySize();
}
