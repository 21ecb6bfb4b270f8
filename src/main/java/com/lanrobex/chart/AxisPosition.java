package com.lanrobex.chart;

import org.xml.sax.Attributes;

/**
 * Holds the val attribute of CT_AxPos. There is no default: if val is absent, new String(null)
 * throws.
 */
public final class AxisPosition extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		this.position = new String(attributes.getValue("", "val"));
	}
	
	@Override
	public ChartElement childElement(String name) {
		// CT_AxPos has no children, so any child makes the whole parse fail.
		throw new RuntimeException("Element 'CT_AxPos' sholdn't have child element '" + name + "'!");
	}
	
	public String position;
}
