/*
 * A Result carrying a SignatureLevel; accept dispatches to the StatusResult visit.
 */
package com.test;

public class StatusResult extends Result {

	public final SignatureLevel level;

	public StatusResult(final boolean enabled, final int level) {
		super(enabled);
		// Ordinal lookup: 0 is NoSupport, 1 Unsigned, 2 Signed, and any other int throws
		// ArrayIndexOutOfBoundsException.
		this.level = SignatureLevel.values()[level];
	}

	@Override
	public void accept(final ResultVisitor visitor) {
		visitor.visit(this);
	}
}
