package com.lanrobex.chart;

import org.xml.sax.Attributes;

/**
 * One element of a chart part. A SAX reader calls readAttributes when the element starts,
 * childElement for each child (and then fills the returned element the same way) and characters
 * for its text.
 */
public abstract class ChartElement {
	/**
	 * Elements override either this or parseAttributes; by default it hands on to parseAttributes.
	 */
	public void readAttributes(Attributes attributes) {
		// A subclass that overrides this without calling super never reaches parseAttributes, so
		// override one of the two.
		parseAttributes(attributes);
	}

	public void parseAttributes(Attributes attributes) {
	}

	/**
	 * Text inside the element; ignored unless the element holds text.
	 */
	public void characters(char[] ch, int start, int length) {
	}

	/**
	 * Returns the element that takes the child named localName, or throws if this element does not
	 * allow that child.
	 */
	public abstract ChartElement childElement(String localName);
}
