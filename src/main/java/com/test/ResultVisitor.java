/*
 * Visitor with one overload per Result subtype, selected by each subclass's accept override.
 */
package com.test;

public abstract class ResultVisitor {
	protected ResultVisitor() {
	}

	public abstract void visit(StatusResult result);

	public abstract void visit(TextResult result);

	public abstract void visit(ListResult result);
}
