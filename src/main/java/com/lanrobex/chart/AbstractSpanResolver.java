/*
 * Adds an abstract hasFormatting check to PropertyResolver; SpanCursor implements it.
 */
package com.lanrobex.chart;

public abstract class AbstractSpanResolver extends PropertyResolver {

	public abstract boolean hasFormatting();

}
