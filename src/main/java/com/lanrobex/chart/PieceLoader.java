package com.lanrobex.chart;

/**
 * Keeps the document stream that the pieces of an FcPlcTable are read from.
 */
public final class PieceLoader
{
	/**
	 * Package-private, so classes in this package read from it directly.
	 */
	final DocumentStream stream;

	public PieceLoader(DocumentStream stream)
	{
		this.stream = stream;
	}
}
