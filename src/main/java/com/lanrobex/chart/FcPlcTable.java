/*
 * Parses a formatted page's data into character-position boundaries and one-byte descriptors, then
 * tracks which range a position falls in. read takes the count from byte 511, pieceCount+1 ints
 * from the start of the data, then pieceCount descriptor bytes, and sets currentIndex to 1. seek
 * first tests the current range cheaply and searches only on a miss.
 */
package com.lanrobex.chart;

public final class FcPlcTable extends FormattedDiskPage
{
	public int pieceCount;
	public int currentIndex;
	public int[] cps;
	public short[] descriptors;
	public PageCache cache;
	public PieceLoader pieces;

	public FcPlcTable(final DocumentStream iStream)
	{
		// The arrays are sized for the largest count read accepts, 101: that needs 102 boundaries
		// and 101 descriptors.
		this.cps = new int[102];
		this.descriptors = new short[101];
		this.cache = new PageCache();
		this.pieces = new PieceLoader(iStream);
	}

	@Override
	public final void read(BinaryReader reader, int length)
	{
		super.read(reader, length);
		this.pieceCount = ByteUtils.getUByte(this.data, 511);
		// A count of 0, or one above 101, would not fit the arrays, so it is rejected as corrupt.
		if (this.pieceCount <= 0 || this.pieceCount > 101)
		{
			throw new DocumentFormatException();
		}
		for (int i = 0; i < pieceCount + 1; i++)
		{
			this.cps[i] = ByteUtils.getInt(this.data, i * 4);
		}
		// Descriptors follow the boundaries; for example, pieceCount 3 puts ints at bytes 0, 4, 8
		// and 12, so descriptors start at byte 16.
		int offset = (pieceCount + 1) * 4;
		for (int i = 0; i < pieceCount; i++)
		{
			this.descriptors[i] = ByteUtils.getUByte(this.data, offset + i);
		}
		this.currentIndex = 1;
	}

	public final void seek(int cp)
	{
		if (this.currentIndex == 0)
		{
			if (cp < this.cps[this.currentIndex] && cp >= this.cps[this.cps.length - 1])
			{
				return;
			}
			int a = ArraySearch.findIndex(this.cps, cp, 0, this.pieceCount);
			if (this.cps[a] == cp)
			{
				this.currentIndex = a + 1;
			}
			else
			{
				this.currentIndex = a;
			}
		}
		else
		{
			if (this.currentIndex <= 0)
			{
				return;
			}
			if (this.currentIndex > this.cps.length - 1)
			{
				return;
			}
			// Fast path: if cp already lies in [cps[currentIndex-1], cps[currentIndex]), the index
			// is kept.
			if (cp < this.cps[this.currentIndex] && cp >= this.cps[this.currentIndex - 1])
			{
				return;
			}
			int a = ArraySearch.findIndex(this.cps, cp, 0, this.pieceCount);
			// When the found boundary equals cp, currentIndex moves one past it, so
			// cps[currentIndex-1] == cp and the fast path matches on the next call.
			if (this.cps[a] == cp)
			{
				this.currentIndex = a + 1;
			}
			else
			{
				this.currentIndex = a;
			}
		}
	}

}
