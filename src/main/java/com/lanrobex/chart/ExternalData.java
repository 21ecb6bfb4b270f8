/*
 * Keeps the relationship id and the optional autoUpdate child of an external data element; any
 * other child name throws RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class ExternalData extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		// The id attribute is required: it is looked up in the relationships namespace rather than
		// the empty one, and when it is missing, new String throws NullPointerException.
		this.id = new String(attributes.getValue("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id"));
	}
	
	@Override
	public ChartElement childElement(String name) {
		if ("autoUpdate".equals(name))
			return this.autoUpdate = new BoolElement();
		else
			throw new RuntimeException("Element 'CT_ExternalData' sholdn't have child element '" + name + "'!");
	}
	
	public String id;
	public BoolElement autoUpdate;
}
