/*
 * A Result carrying a keys array and a values array; accept dispatches to the ListResult overload
 * of ResultVisitor.
 */
package com.test;

public class ListResult extends Result {
	public final String[] keys;
	public final String[] values;

	public ListResult(final boolean enabled, final String[] keys, final String[] values) {
		super(enabled);
		this.keys = keys;
		this.values = values;
	}

	@Override
	public void accept(final ResultVisitor visitor) {
		visitor.visit(this);
	}
}
