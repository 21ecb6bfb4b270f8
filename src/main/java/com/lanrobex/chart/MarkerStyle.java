/*
 * Copies the required val attribute into symbol; with val absent, new String throws
 * NullPointerException, and any child element throws RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class MarkerStyle extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		this.symbol = new String(attributes.getValue("", "val"));
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_MarkerStyle' sholdn't have child element '" + name + "'!");
	}
	
	public String symbol;
}
