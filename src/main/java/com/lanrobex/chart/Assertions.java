/*
 * Throws a bare AssertionError when the condition is false, even with JVM assertions disabled.
 */
package com.lanrobex.chart;

public final class Assertions
{
	public static void check(boolean condition)
	{
		if (!condition)
		{
			throw new AssertionError();
		}
	}
}
