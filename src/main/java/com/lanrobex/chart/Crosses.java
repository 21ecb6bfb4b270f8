package com.lanrobex.chart;

import org.xml.sax.Attributes;

/**
 * Holds the val attribute of CT_Crosses. There is no default: if val is absent, new String(null)
 * throws.
 */
public final class Crosses extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		this.crosses = new String(attributes.getValue("", "val"));
	}
	
	@Override
	public ChartElement childElement(String name) {
		// CT_Crosses has no children, so any child makes the whole parse fail.
		throw new RuntimeException("Element 'CT_Crosses' sholdn't have child element '" + name + "'!");
	}
	
	public String crosses;
}
