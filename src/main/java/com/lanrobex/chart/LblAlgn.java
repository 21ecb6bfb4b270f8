/*
 * Copies the val attribute of an LblAlgn element into value with no default; when val is absent,
 * new String throws NullPointerException, and child elements are rejected.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class LblAlgn extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String value = attributes.getValue("", "val");
		this.value = new String(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_LblAlgn' sholdn't have child element '" + name + "'!");
	}
	
	public String value;
}
