/*
 * Mutable holder of page-layout switches and an int value; defaults is set to a new PageDefaults
 * on construction.
 */
package com.lanrobex.chart;

public final class PropertyBag
{
	public boolean titlePage;
	public boolean evenPages;
	public boolean facingPages;
	public boolean rtlGutter;
	public int value;
	public PageDefaults defaults;

	public PropertyBag()
	{
		this.defaults = new PageDefaults();
	}

}
