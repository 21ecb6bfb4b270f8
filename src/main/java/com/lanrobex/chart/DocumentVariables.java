/*
 * Holds a fixed block of 22 ints, zeroed on construction and filled by package code.
 */
package com.lanrobex.chart;

import java.io.Serializable;

public final class DocumentVariables implements Serializable
{
	int[] values;

	public DocumentVariables()
	{
		this.values = new int[22];
	}

}
