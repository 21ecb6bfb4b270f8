/*
 * Container record with version 0xF and type -3780. It is either built empty or parsed from a byte
 * slice whose children follow the 8-byte header, and writeContainer writes it back.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class ArrayContainer extends ContainerRecord {

	public ArrayContainer() {
		super();
		version = 0xF;
		type = -3780;
	}

	public ArrayContainer(byte[] content, int offset, int length) {
		readHeader(content, offset);

		children = PptShape.readRecords(content, offset + 8,
				length - 8);
	}

	@Override
	public final void writeTo(final OutputStream output) throws IOException {
		writeContainer(version, type, children, output);
	}

}
