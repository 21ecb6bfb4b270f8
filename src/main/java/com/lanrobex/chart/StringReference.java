package com.lanrobex.chart;

/**
 * Holds a CT_StrRef element. Its content is not modelled: attributes are ignored and every child is read
 * as an opaque ExtensionChild.
 */
public final class StringReference extends ChartElement {
	@Override
	public ChartElement childElement(String name) {
		// Every child name is accepted, so no child here fails the parse.
		return new ExtensionChild();
	}
}
