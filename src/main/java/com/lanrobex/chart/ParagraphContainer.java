/*
 * Container pairing a ParagraphRecord with a ClientDataRecord. The default constructor creates
 * both as children. The parsing constructor reads children after the 8-byte header and keeps the
 * last child of each type, leaving a field null if none appears. writeTo serializes the children
 * array, not the fields.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class ParagraphContainer extends ContainerRecord {

	private ParagraphRecord first;
	private ClientDataRecord second;

	public ParagraphContainer() {
		super();
		version = 0xF;
		type = -3792;
		first = new ParagraphRecord();
		addChild(first);
		second = new ClientDataRecord();
		addChild(second);
	}

	public ParagraphContainer(byte[] content, int offset, int length) {
		readHeader(content, offset);
		children = PptShape.readRecords(content, offset + 8,
				length - 8);
		for (int i = 0; i != children.length; ++i) {
			if (children[i] instanceof ParagraphRecord) {
				first = (ParagraphRecord) children[i];
			} else if (children[i] instanceof ClientDataRecord) {
				second = (ClientDataRecord) children[i];
			}
		}
	}

	@Override
	public final void writeTo(final OutputStream output) throws IOException {
		writeContainer(version, type, children, output);
	}

}
