/*
 * Holds the optional manualLayout and extLst children of a layout element; it reads no attributes,
 * replaces a field when its child repeats, and throws RuntimeException on any other child name.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class Layout extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("manualLayout".equals(name))
			elem = this.manualLayout = new ManualLayout();
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_Layout' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public ManualLayout manualLayout;
	public ExtensionList extensions;
}
