package com.lanrobex.chart;

/**
 * Thrown when the bytes of a document do not have the layout they should.
 */
public class DocumentFormatException extends RuntimeException
{
	/**
	 * It is unchecked, so parsing code can throw it without a throws clause.
	 */
	public DocumentFormatException()
	{
	}

	public DocumentFormatException(String message)
	{
		super(message);
	}
}
