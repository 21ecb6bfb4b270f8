package com.lanrobex.chart;

import org.xml.sax.Attributes;

/**
 * Holds the val attribute of CT_TickMark. The field keeps "cross" when the attribute is absent.
 */
public final class TickMark extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String value = attributes.getValue("", "val");
		// Copied with new String, so the field never shares the parser's String instance.
		if(value!=null)
			this.value = new String(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_TickMark' sholdn't have child element '" + name + "'!");
	}
	
	public String value = "cross";
}
