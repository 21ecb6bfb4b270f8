/*
 * Unpacks a 32-bit little-endian date-time value from a byte array into minute, hour, day, month,
 * year and weekday. pack builds the same bit layout from separate values. Minute uses bits 0-5,
 * hour 6-10, day 11-15, month 16-19, year 20-28 and weekday 29-31.
 */
package com.lanrobex.chart;

public final class DateTimeStamp
{
	int minute;
	int hour;
	int day;
	int month;
	int year;
	private int weekday;

	/**
	 * Values are ORed without masking, so an argument wider than its field spills into the next
	 * one. Year is stored as given, while the constructor adds 1900 when reading.
	 */
	public static int pack(int minute, int hour, int day, int month, int year, int weekday)
	{
		int packed = 0;
		packed |= minute;
		packed |= hour << 6;
		packed |= day << 11;
		packed |= month << 16;
		packed |= year << 20;
		packed |= weekday << 29;
		return packed;
	}

	public DateTimeStamp(byte[] dttm, int pos)
	{
		// Byte pos is the least significant byte; for example, bytes 05 00 00 00 give dtBase 5,
		// which is minute 5 with every other field 0.
		final int dtBase = ((dttm[pos + 3] & 0xFF) << 24) + ((dttm[pos + 2] & 0xFF) << 16)
				+ ((dttm[pos + 1] & 0xFF) << 8) + ((dttm[pos] & 0xFF) << 0);
		this.minute = BitMasks.forMask(63).extract(dtBase);
		this.hour = BitMasks.forMask(1984).extract(dtBase);
		this.day = BitMasks.forMask(63488).extract(dtBase);
		this.month = BitMasks.forMask(983040).extract(dtBase);
		// The year field holds an offset from 1900, so a stored 100 becomes 2000.
		this.year = BitMasks.forMask(535822336).extract(dtBase) + 1900;
		int wdays = BitMasks.forMask(-536870912).extract(dtBase);
		int t1 = BitMasks.forMask(4).extract(wdays);
		int t2 = BitMasks.forMask(2).extract(wdays);
		int t3 = BitMasks.forMask(1).extract(wdays);
		this.weekday = (int) (Math.pow(2.0, t1) + Math.pow(2.0, t2) + Math.pow(2.0, t3));
	}

	@Override
	public final String toString()
	{
		return "DTTM [mint=" + this.minute + ", hr=" + this.hour + ", dom=" + this.day + ", mon=" + this.month + ", yr="
				+ this.year + ", wdy=" + this.weekday + "]";
	}

}
