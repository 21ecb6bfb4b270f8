/*
 * IndexTable with one extra int per range: after the base reads the boundaries, one int per range
 * goes into extraEntries. write requires exactly one extra per range.
 */
package com.lanrobex.chart;

public final class PlcfIndexTable extends IndexTable
{
	public IntList extraEntries = new IntList();

	public PlcfIndexTable()
	{
	}

	public PlcfIndexTable(BinaryReader reader, int length)
	{
		super(reader, length);
		// lastIndex() equals the number of ranges, one less than the number of boundaries.
		for (int i = 0; i < lastIndex(); i++)
		{
			this.extraEntries.add(reader.readInt());
		}
	}

	@Override
	public final int entrySize()
	{
		return 4;
	}

	@Override
	public final int write(BinaryWriter fOut)
	{
		// Fails if a boundary was added without a matching extra entry.
		if (extraEntries.size() != entries.size() - 1)
		{
			throw new AssertionError();
		}
		int baseSize = super.write(fOut);
		for (int i = 0; i < extraEntries.size(); i++)
		{
			fOut.writeInt(extraEntries.get(i));
		}
		return baseSize + extraEntries.size() * 4;
	}

}
