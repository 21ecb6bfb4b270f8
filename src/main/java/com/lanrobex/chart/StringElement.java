package com.lanrobex.chart;

/**
 * Holds the text content of a string element; the field stays null when the element is empty.
 */
public final class StringElement extends ChartElement {
	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may hand the text over in several pieces.
		String text = new String(ch, start, length);
		this.value = this.value == null ? text : this.value + text;
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'ST_Xstring' sholdn't have child element '" + name + "'!");
	}
	
	/**
	 * Stays null when there is no character data, so callers must allow null.
	 */
	public String value;
}
