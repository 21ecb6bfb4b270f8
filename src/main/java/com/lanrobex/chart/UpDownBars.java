package com.lanrobex.chart;

/**
 * Holds a CT_UpDownBars element. Its content is not modelled: attributes are ignored and every child is read
 * as an opaque ExtensionChild.
 */
public final class UpDownBars extends ChartElement {
	@Override
	public ChartElement childElement(String name) {
		// Every child name is accepted, so no child here fails the parse.
		return new ExtensionChild();
	}
}
