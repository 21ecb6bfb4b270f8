/*
 * Atom record of five 4-byte integers after the 8-byte header, 20 bytes of payload. The parsing
 * constructor and writeTo use the same field order, and the length argument is not used when
 * reading.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class IndentRecord extends AtomRecord {

	private int left;
	private int top;
	private int right;
	private int bottom;
	private int flags;

	public IndentRecord() {
		version = 0x0;
		type = -3775;
		// Five ints of 4 bytes each.
		length = 20;
	}

	public IndentRecord(byte[] content, int offset, int length) {
		readHeader(content, offset);
		// fields start after the 8-byte record header
		int pos = offset + 8;
		left = ByteUtils.readInt(content, pos);
		pos += 4;
		top = ByteUtils.readInt(content, pos);
		pos += 4;
		right = ByteUtils.readInt(content, pos);
		pos += 4;
		bottom = ByteUtils.readInt(content, pos);
		pos += 4;

		flags = ByteUtils.readInt(content, pos);
		pos += 4;

	}

	@Override
	public final void writeTo(final OutputStream output) throws IOException {
		writeHeader(output);
		writeInt(left, output);

		writeInt(top, output);
		writeInt(right, output);

		writeInt(bottom, output);
		writeInt(flags, output);
	}

}
