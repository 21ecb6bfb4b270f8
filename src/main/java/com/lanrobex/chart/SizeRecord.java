/*
 * Atom record carrying two 4-byte integers after the 8-byte header, the same layout as
 * IntPairRecord under a different type. Both values are read and written in one order, and the
 * length of 8 is the payload size.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class SizeRecord extends AtomRecord {

	private int first;
	private int second;

	public SizeRecord() {
		version = 0x0;
		type = -3799;
		length = 0x8;
	}

	public SizeRecord(byte[] content, int offset, int length) {
		readHeader(content, offset);
		// fields start after the 8-byte record header
		int pos = offset + 8;
		first = ByteUtils.readInt(content, pos);
		pos += 4;
		second = ByteUtils.readInt(content, pos);
		pos += 4;
	}

	@Override
	public final void writeTo(final OutputStream output) throws IOException {
		writeHeader(output);
		writeInt(first, output);
		writeInt(second, output);

	}

}
