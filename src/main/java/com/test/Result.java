/*
 * Base result holding an enabled flag; its accept ignores the visitor.
 */
package com.test;

public class Result {

	public final boolean enabled;

	public Result(final boolean enabled) {
		this.enabled = enabled;
	}

	public void accept(final ResultVisitor visitor) {
	}
}
