/*
 * Tracks space used in a 512-byte page of offsets and sizes, and serializes them into the page
 * data. reset, called by the constructor and by clear, sets usedSize to 5, lastSlot to 511 and
 * maxIndex to 0. hasRoom tests whether more content still fits under 512. write stores maxIndex at
 * byte 511, then maxIndex+1 offset ints, then one byte per size.
 */
package com.lanrobex.chart;

import junit.framework.Assert;

public final class FileSegmentTable extends FormattedDiskPage
{
	public int maxIndex;
	public int lastSlot;
	public int usedSize;
	public int pending;
	public int[] offsets;
	public short[] sizes;

	public FileSegmentTable()
	{
		this.offsets = new int[102];
		this.sizes = new short[101];
		this.reset();
	}

	public final boolean hasRoom(int cbHeader)
	{
		if (cbHeader == 0)
		{
			// With no header, five more bytes are needed; for example, usedSize 5 gives 10 < 512,
			// which is true.
			return this.usedSize + 5 < 512;
		}
		int firstUpdateFcSlot = this.lastSlot - (cbHeader + 1);
		int needed = 0;
		// An even slot needs 3 extra bytes and an odd slot needs 4.
		if ((firstUpdateFcSlot & 0x1) == 0x0)
		{
			needed += 3;
		}
		else
		{
			needed += 4;
		}
		return this.usedSize + (cbHeader + 2) + needed + 1 < 512;
	}

	public final int offsetAt(int i)
	{
		// Offsets past maxIndex have not been set yet, so reading them fails the check.
		Assertions.check(i <= this.maxIndex);
		return this.offsets[i];
	}

	private void reset()
	{
		this.lastSlot = 511;
		this.maxIndex = 0;
		this.usedSize = 5;
		this.pending = 0;
	}

	@Override
	public final void clear()
	{
		super.clear();
		this.reset();
	}

	public final void write()
	{
		// At least one entry must exist before writing.
		Assert.assertTrue(this.maxIndex != 0);
		this.data[511] = (byte) (this.maxIndex & 0xFF);
		for (int i = 0; i < this.maxIndex + 1; i++)
		{
			ByteUtils.putInt(this.data, i * 4, this.offsets[i]);
		}
		int offset = (this.maxIndex + 1) * 4;
		for (int i = 0; i < this.maxIndex; i++)
		{
			// Each size is stored halved in a single byte; for example, 40 is written as 20.
			int s = this.sizes[i] / 2;
			this.data[offset + i * 1] = (byte) (s & 0xFF);
		}
	}

}
