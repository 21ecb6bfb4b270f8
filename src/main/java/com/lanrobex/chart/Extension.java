/*
 * Records the uri attribute of one extension element and accepts every nested child name,
 * appending a fresh ExtensionChild to elements for each one, in the order they are read.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class Extension extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String value = attributes.getValue("", "uri");
		if(value!=null)
			this.uri = new String(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		// any child element is accepted here
		ChartElement elem;
		elements.add((ExtensionChild) (elem = new ExtensionChild()));
		return elem;
	}
	
	public String uri;
	public List<ExtensionChild> elements = new ArrayList<>();
}
