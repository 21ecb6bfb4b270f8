/*
 * Collects ext children into a list of Extension objects in the order they are read; it reads no
 * attributes, and any other child name throws RuntimeException.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class ExtensionList extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("ext".equals(name))
			this.extensions.add((Extension) (elem = new Extension()));
		else
			throw new RuntimeException("Element 'CT_ExtensionList' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public List<Extension> extensions = new ArrayList<>();
}
