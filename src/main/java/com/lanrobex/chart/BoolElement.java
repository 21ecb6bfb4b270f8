package com.lanrobex.chart;

import org.xml.sax.Attributes;

/**
 * Holds the val attribute of CT_Boolean. The field keeps true when val is absent; "true" or "1"
 * means true and any other value false.
 */
public final class BoolElement extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String value = attributes.getValue("", "val");
		if(value!=null)
			this.value = Boolean.parseBoolean(value) || "1".equals(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_Boolean' sholdn't have child element '" + name + "'!");
	}
	
	public boolean value = true;
}
