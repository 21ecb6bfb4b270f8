/*
 * Keeps an ordered list of int boundaries and a cursor for finding the range that contains a
 * position. The reading constructor derives the count from length and entrySize and reads count+1
 * ints; subclasses read any trailing data themselves. seek restarts the cursor at 1 and walks
 * forward, current returns cursor-1 as the range index, and advance walks on without a reset.
 */
package com.lanrobex.chart;

public class IndexTable
{
	protected int cursor = 0;

	protected IntList entries;

	public IndexTable()
	{
		this.entries = new IntList();
	}

	public IndexTable(BinaryReader reader, int length)
	{
		// For example, length 28 with entrySize 4 gives (28-4)/8 = 3 ranges and 4 boundaries; the
		// base entrySize of 0 gives (length-4)/4.
		int count = (length - 4) / (4 + entrySize());
		this.entries = new IntList(count + 1);
		for (int i = 0; i < count + 1; i++)
		{
			this.entries.add(reader.readInt());
		}
	}

	protected int entrySize()
	{
		return 0;
	}

	public final int lastIndex()
	{
		return this.entries.size() - 1;
	}

	public int write(BinaryWriter fOut)
	{
		for (int i = 0; i < this.entries.size(); i++)
		{
			fOut.writeInt(entries.get(i));
		}
		return entries.size() * 4;
	}

	public final void add(int value)
	{
		this.entries.add(value);
	}

	public final int get(int i)
	{
		return this.entries.get(i);
	}

	public final int last()
	{
		return this.entries.get(entries.size() - 1);
	}

	public final void seek(int cp)
	{
		// Starting at 1 keeps current() at 0 or above; for example, entries [0,10,20] and cp 15
		// stop with cursor 2, so current() is 1.
		this.cursor = 1;
		int size = this.entries.size();
		while (cursor < size && this.entries.get(cursor) <= cp)
		{
			this.cursor++;
		}
	}

	public final int current()
	{
		int index = this.cursor - 1;
		return index;
	}

	public final boolean matchesAt(int cp)
	{
		// True when cp is exactly the start of the current range.
		int checkpoint = this.entries.get(cursor - 1);
		return checkpoint == cp;
	}

	public final void advance(int cp)
	{
		// Unlike seek, this never moves the cursor past size-1.
		while (this.cursor < (this.entries.size() - 1) && this.entries.get(this.cursor) <= cp)
		{
			this.cursor++;
		}
	}
}
