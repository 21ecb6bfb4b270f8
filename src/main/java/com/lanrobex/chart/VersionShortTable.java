/*
 * Holds a table of short values, either read from a BinaryReader as a count followed by that many
 * shorts, or sized by Word version with zero-filled entries.
 */
package com.lanrobex.chart;

import java.io.Serializable;

import junit.framework.Assert;

public final class VersionShortTable implements Serializable
{
	short[] values;

	public VersionShortTable(BinaryReader reader)
	{
		// A negative count makes the array allocation throw NegativeArraySizeException.
		short length = reader.readShort();
		this.values = new short[length];
		for (int i = 0; i < length; ++i)
		{
			this.values[i] = reader.readShort();
		}
	}

	public VersionShortTable(WordDocument.Version version)
	{
		// Word97 gets an empty table, Word 2000 through 2003 get two entries, and Word 2007 gets
		// five.
		if (version == WordDocument.Version.word97)
		{
			this.values = new short[0];
		}
		else if (version == WordDocument.Version.word2000)
		{
			this.values = new short[2];
		}
		else if (version == WordDocument.Version.word2002 || version == WordDocument.Version.word2003)
		{
			this.values = new short[2];
		}
		else if (version == WordDocument.Version.word2007)
		{
			this.values = new short[5];
		}
		else
		{
			// Any other version, including null, throws from Assert.fail and leaves no table.
			Assert.fail();
		}
	}

}
