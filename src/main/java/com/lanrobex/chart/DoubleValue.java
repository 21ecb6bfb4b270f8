package com.lanrobex.chart;

import org.xml.sax.Attributes;

/**
 * Holds the val attribute of a CT_Double element. val is required: if it is absent or not a number,
 * Double.parseDouble throws.
 */
public final class DoubleValue extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		// Only Java spellings parse: "Infinity" works, but the XML form "INF" throws
		// NumberFormatException.
		this.value = Double.parseDouble(attributes.getValue("", "val"));
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_Double' sholdn't have child element '" + name + "'!");
	}
	
	public double value;
}
