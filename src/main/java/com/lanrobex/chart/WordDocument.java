package com.lanrobex.chart;

/**
 * The Word binary file format versions that the tables tell apart.
 */
public final class WordDocument
{
	public enum Version
	{
		word97, word2000, word2002, word2003, word2007
	}

	/**
	 * Only a holder for Version, so it is never instantiated.
	 */
	private WordDocument()
	{
	}
}
