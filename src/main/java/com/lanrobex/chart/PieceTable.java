package com.lanrobex.chart;

/**
 * The text pieces of a Word document (PlcPcd): count + 1 character positions, then one 8-byte
 * piece descriptor per piece, whose bytes 2 to 5 give the piece's file offset.
 */
public final class PieceTable
{
	public IntList cps;
	public IntList fileOffsets;

	public PieceTable()
	{
		this.cps = new IntList();
		this.fileOffsets = new IntList();
	}

	/**
	 * Reads the table's byte length and then the table, from just after the Clx type byte 2.
	 */
	public PieceTable(BinaryReader reader)
	{
		int length = reader.readInt();
		// The table is 4*(count+1) + 8*count = 12*count + 4 bytes; a length of 28 gives 2 pieces
		// and 3 positions.
		int count = (length - 4) / 12;
		this.cps = new IntList(count + 1);
		this.fileOffsets = new IntList(count);
		for (int i = 0; i < count + 1; i++)
		{
			this.cps.add(reader.readInt());
		}
		for (int i = 0; i < count; i++)
		{
			reader.readShort();
			this.fileOffsets.add(reader.readInt());
			reader.readShort();
		}
	}
}
