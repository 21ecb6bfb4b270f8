/*
 * Reads formatCode, which must be present because new String rejects null, and the optional
 * sourceLinked flag, true for 1 or true in any letter case and false otherwise, including when
 * absent.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class NumFormat extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		this.formatCode = new String(attributes.getValue("", "formatCode"));
		String value = attributes.getValue("", "sourceLinked");
		if (value != null) 
			this.sourceLinked = Boolean.parseBoolean(value) || "1".equals(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_NumFmt' sholdn't have child element '" + name + "'!");
	}
	
	public String formatCode;
	public boolean sourceLinked;
}
