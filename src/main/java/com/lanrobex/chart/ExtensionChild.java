package com.lanrobex.chart;

/**
 * An element whose content is not modelled: its attributes are ignored and every child is read
 * as another such element.
 */
public final class ExtensionChild extends ChartElement {
	@Override
	public ChartElement childElement(String localName) {
		// This recurses to any depth, so nested markup it does not model is skipped whole.
		return new ExtensionChild();
	}
}
