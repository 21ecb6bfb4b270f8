/*
 * Stores the val attribute of a LegendPos element in position, keeping r when the attribute is
 * absent; any nested element throws RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class LegendPos extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String value = attributes.getValue("", "val");
		if(value!=null)
			this.position = new String(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_LegendPos' sholdn't have child element '" + name + "'!");
	}
	
	public String position="r";
}
