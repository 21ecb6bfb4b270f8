package com.lanrobex.chart;

import java.io.InputStream;

/**
 * Describes the global styling of the document.
 */
public final class StylesPart extends ContentPart
{
	// Reader giving access to the style definitions of this part.
	protected StyleReader  reader;

	/**
	 * Constructor
	 * @param document associated document
	 * @param rels associated rels
	 * @param readerFactory factory used to build the style reader
	 */
	public StylesPart(XmlDocument document, PartRelations rels, StyleReaderFactory readerFactory)
	{
		super(document, rels);

		// The reader is built once here, so every call to getStyleReader returns this same
		// instance.
		this.reader = new StyleReader(readerFactory);
	}

	/**
	 * Gets the loaded content of this part.
	 */
	@Override
	public final ParsedContent getStyles() {return loadContent(-300);}

	/**
	 * Gets the interface that will give access to the style definitions.
	 */
	@Override
	public final ContentReader  getStyleReader() {return reader;}

	/**
	 * Gets the stream object itself.
	 * @throws PartAccessException if the stream cannot be opened
	 */
	@Override
	public final InputStream getInputStream() throws PartAccessException 
	{
		// Each call opens the stream with default options; a failure to open surfaces as
		// PartAccessException.
		return openStream(StreamOptions.defaults()); 
	}

}
