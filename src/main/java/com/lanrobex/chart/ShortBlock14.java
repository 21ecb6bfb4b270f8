/*
 * Wraps a fixed array of 14 shorts, zeroed on construction.
 */
package com.lanrobex.chart;

import java.io.Serializable;

public final class ShortBlock14 implements Serializable
{
	short[] values;

	public ShortBlock14()
	{
		this.values = new short[14];
	}

}
