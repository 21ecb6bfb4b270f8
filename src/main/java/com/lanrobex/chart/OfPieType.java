/*
 * Stores the val attribute of an OfPieType element in type, keeping pie when the attribute is
 * absent; any nested element throws RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class OfPieType extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String value = attributes.getValue("", "val");
		if(value!=null)
			this.type = new String(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_OfPieType' sholdn't have child element '" + name + "'!");
	}
	public String type = "pie";
}
