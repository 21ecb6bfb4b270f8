/*
 * Reads one numeric point: idx is required and parsed as a long, formatCode is optional, and the v
 * child becomes a StringElement in value.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class NumVal extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		// A missing or non-integer idx makes Long.parseLong throw NumberFormatException.
		this.index = Long.parseLong(attributes.getValue("", "idx"));
		String value = attributes.getValue("", "formatCode");
		if (value != null)
			this.formatCode = new String(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		if ("v".equals(name))
			return this.value = new StringElement();
		else
			throw new RuntimeException("Element 'CT_NumVal' sholdn't have child element '" + name + "'!");
	}
	
	public long index;
	public String formatCode;
	public StringElement value;
}
