/*
 * A StyleBase that adds nothing; the reading constructor passes reader and version straight to
 * StyleBase.
 */
package com.lanrobex.chart;

public final class StyleDefinition extends StyleBase
{
	public StyleDefinition()
	{
	}

	public StyleDefinition(BinaryReader reader, WordDocument.Version version)
	{
		super(reader, version);
	}

}
