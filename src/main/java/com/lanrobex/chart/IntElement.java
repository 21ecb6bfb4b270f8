package com.lanrobex.chart;

import org.xml.sax.Attributes;

/**
 * Holds the val attribute of an integer element. val is required: if it is absent or not a number,
 * Long.parseLong throws.
 */
public final class IntElement extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		this.value = Long.parseLong(attributes.getValue("", "val"));
	}
	
	@Override
	public ChartElement childElement(String name) {
		// Any child at all is rejected, so the parse stops at the first one.
		throw new RuntimeException("Element 'CT_UnsignedInt' sholdn't have child element '" + name + "'!");
	}
	
	public long value;
}
