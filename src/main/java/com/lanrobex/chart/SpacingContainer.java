/*
 * Container pairing a SpacingRecord with a ClientDataRecord. The default constructor creates both
 * as children. The parsing constructor reads children after the 8-byte header and keeps the last
 * child of each type, and a field stays null if none appears. Output comes from the children
 * array.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class SpacingContainer extends ContainerRecord {

	private SpacingRecord first;
	private ClientDataRecord second;

	public SpacingContainer() {
		super();
		version = 0xF;
		type = -3793;
		first = new SpacingRecord();
		addChild(first);
		second = new ClientDataRecord();
		addChild(second);
	}

	public SpacingContainer(byte[] content, int offset, int length) {
		readHeader(content, offset);
		children = PptShape.readRecords(content, offset + 8,
				length - 8);
		for (int i = 0; i != children.length; ++i) {
			if (children[i] instanceof SpacingRecord) {
				first = (SpacingRecord) children[i];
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
