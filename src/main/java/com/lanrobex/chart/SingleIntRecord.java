/*
 * Atom record of type 11015 carrying a single 4-byte integer after the 8-byte header. The parsing
 * constructor reads it, writeTo writes the header and the same value back, and the length of 4 is
 * the payload size.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class SingleIntRecord extends AtomRecord {

	private int value;

	public SingleIntRecord() {
		version = 0x0;
		type = 11015;
		length = 0x4;
	}

	public SingleIntRecord(byte[] content, int offset, int length) {
		readHeader(content, offset);
		// the value follows the 8-byte record header
		int pos = offset + 8;

		value = ByteUtils.readInt(content, pos);
		pos += 4;

	}

	@Override
	public final void writeTo(final OutputStream output) throws IOException {
		writeHeader(output);
		writeInt(value, output);
	}
}
