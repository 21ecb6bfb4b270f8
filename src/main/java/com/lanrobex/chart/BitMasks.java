package com.lanrobex.chart;

/**
 * A bit field given by its mask: extract gives the masked bits shifted down to bit 0.
 */
public final class BitMasks
{
	private final int mask;
	private final int shift;

	private BitMasks(int mask)
	{
		this.mask = mask;
		// Mask 0xF0 gives shift 4, so extract(0x1A5) gives 0xA; mask 0 always extracts 0.
		this.shift = mask == 0 ? 0 : Integer.numberOfTrailingZeros(mask);
	}

	public static BitMasks forMask(int mask)
	{
		return new BitMasks(mask);
	}

	public final int extract(int value)
	{
		return (value & this.mask) >>> this.shift;
	}
}
