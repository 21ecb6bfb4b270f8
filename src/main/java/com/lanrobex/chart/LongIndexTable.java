/*
 * Uses the base entrySize of 0, so reading takes (length-4)/4 + 1 ints.
 */
package com.lanrobex.chart;

public final class LongIndexTable extends IndexTable
{

	public LongIndexTable(BinaryReader reader, int length)
	{
		super(reader, length);
	}

	public LongIndexTable()
	{
	}

}
