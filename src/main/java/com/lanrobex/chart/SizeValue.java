/*
 * Immutable width and height pair used as a property value; it equals another SizeValue with the
 * same two numbers.
 */
package com.lanrobex.chart;

public final class SizeValue extends PropertyValue {

	private int width;
	private int height;

	public SizeValue(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	@Override
	public final boolean isEqualTo(PropertyValue other) {
		// Arguments that are not a SizeValue, including null, compare unequal.
		if (!(other instanceof SizeValue)) {
			return false;
		} else {
			SizeValue s = (SizeValue) other;
			return this.width == s.width && this.height == s.height;
		}
	}

	@Override
	public final String toString() {
		return "SIZE(" + width + ", " + height + ")";
	}
}
