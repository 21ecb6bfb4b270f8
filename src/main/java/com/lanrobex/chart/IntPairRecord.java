/*
 * Atom record carrying two 4-byte integers after the 8-byte header, read and written in the same
 * order. Its length of 8 is the payload size, and the parsing constructor does not check its
 * length argument.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class IntPairRecord extends AtomRecord {

	private int first;
	private int second;

	public IntPairRecord() {
		version = 0x0;
		type = -3782;
		length = 8;
	}

	public IntPairRecord(byte[] content, int offset, int length) {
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
