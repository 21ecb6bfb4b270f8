/*
 * Plain holder for a font's name, flag bits and charset.
 */
package com.lanrobex.chart;

public final class FontEntry
{
	public String name;
	public int fontFlags;
	public int charset;

	public FontEntry()
	{
	}

}
