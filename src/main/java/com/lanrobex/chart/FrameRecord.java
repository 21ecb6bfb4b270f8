/*
 * Fixed-size atom record of eight 4-byte integers after the 8-byte header. The parsing constructor
 * reads them in declaration order and ignores its length argument. writeTo writes the header and
 * then the same eight values in the same order, so a field added to one must go to the same
 * position in the other.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class FrameRecord extends AtomRecord {

	private int left;
	private int top;
	private int right;
	private int bottom;
	private int flags;
	private int color;
	private int weight;
	private int reserved;

	public FrameRecord() {
		version = 0x0;
		type = -3785;
		// Eight ints of 4 bytes each give 0x20 = 32.
		length = 0x20;
	}

	public FrameRecord(byte[] content, int offset, int length) {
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

		color = ByteUtils.readInt(content, pos);
		pos += 4;
		weight = ByteUtils.readInt(content, pos);
		pos += 4;
		reserved = ByteUtils.readInt(content, pos);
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

		writeInt(color, output);
		writeInt(weight, output);
		writeInt(reserved, output);
	}

}
