/*
 * Finds the piece table in a table stream and holds it. The reading constructor skips blocks
 * tagged 1 until it reaches tag 2, then hands the stream to PieceTable. Any other tag throws
 * DocumentFormatException.
 */
package com.lanrobex.chart;

public final class PieceTableHolder
{
	protected PieceTable pieceTable;

	/**
	 * 从Clx中读取piece table。
	 */
	public PieceTableHolder(BinaryReader tableStream)
	{
		byte b = tableStream.readByte();
		while (b == 1)
		{
			// A skipped block is a 2-byte length plus that many bytes; for example, 01, length 3,
			// three bytes, then 02.
			int prcLen = tableStream.readShort();
			tableStream.seek(BinaryWriter.SeekOrigin.current, prcLen);
			b = tableStream.readByte();
		}
		if (b != 2)
		{
			throw new DocumentFormatException("The text piece table is corrupted");
		}
		this.pieceTable = new PieceTable(tableStream);
	}

	public PieceTableHolder()
	{
		// Gives an empty table to build on.
		this.pieceTable = new PieceTable();
	}

	public final PieceTable getPieceTable()
	{
		return this.pieceTable;
	}

}
