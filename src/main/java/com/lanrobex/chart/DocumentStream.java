package com.lanrobex.chart;

/**
 * The main stream of a Word document, read as little-endian values.
 */
public class DocumentStream extends BinaryReader
{
	public DocumentStream(byte[] data)
	{
		// All reading and seeking comes from BinaryReader; this class adds nothing.
		super(data);
	}
}
