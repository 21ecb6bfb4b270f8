/*
 * Holds two parallel lists in which starts has one more entry than ends. The reading constructor
 * reads count+1 starts, then count ends; write emits them in the same order and returns the byte
 * count.
 */
package com.lanrobex.chart;

public final class PlcTable
{
	public IntList starts;
	public IntList ends;

	public PlcTable(BinaryReader reader, int length)
	{
		// For example, length 28 gives count 3: four starts (16 bytes) plus three ends (12 bytes)
		// make 28.
		int count = (length - 4) / 8;
		this.starts = new IntList(count + 1);
		this.ends = new IntList(count);
		for (int i = 0; i < count + 1; i++)
		{
			this.starts.add(reader.readInt());
		}
		for (int i = 0; i < count; i++)
		{
			this.ends.add(reader.readInt());
		}
	}

	public final int write(BinaryWriter fOut)
	{
		for (int i = 0; i < this.starts.size(); i++)
		{
			fOut.writeInt(starts.get(i));
		}
		for (int i = 0; i < ends.size(); i++)
		{
			fOut.writeInt(ends.get(i));
		}
		return (starts.size() + ends.size()) * 4;
	}

	public final void add(int startOffset, int endOffset)
	{
		// Appending to both lists keeps starts exactly one longer than ends.
		this.starts.add(startOffset);
		this.ends.add(endOffset);
	}

	public final int indexOf(int offset)
	{
		int index = -1;
		// Returns i where starts[i] <= offset < starts[i+1]; an offset before the first start, or
		// at or after the last, gives -1.
		for (int i = 0; i < starts.size() - 1; i++)
		{
			if (starts.get(i) <= offset && offset < starts.get(i + 1))
			{
				index = i;
				break;
			}
		}
		return index;
	}

	public PlcTable(final int position)
	{
		this.starts = new IntList();
		this.starts.add(position);
		this.ends = new IntList();
	}

}
