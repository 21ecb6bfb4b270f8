/*
 * A Result carrying one string value; accept dispatches to the TextResult overload of
 * ResultVisitor.
 */
package com.test;

public class TextResult extends Result {
	public final String value;

	public TextResult(final boolean enabled, final String value) {
		super(enabled);
		this.value = value;
	}

	@Override
	public void accept(final ResultVisitor visitor) {
		visitor.visit(this);
	}
}
