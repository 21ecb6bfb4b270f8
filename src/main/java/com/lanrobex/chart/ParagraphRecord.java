/*
 * Atom record with seven 4-byte integers, one style byte and three further bytes after the 8-byte
 * header, 28 + 1 + 3 = 32 = 0x20 bytes. The parsing constructor and writeTo walk the same order.
 * StyleRecord uses a different order, placing the style byte and the three bytes before width and
 * height.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class ParagraphRecord extends AtomRecord {

	private byte[] data;
	private int left;
	private int top;
	private int right;
	private int bottom;
	private int flags;
	private int width;
	private int height;
	private byte style;

	public ParagraphRecord() {
		version = 0x0;
		type = -3783;
		length = 0x20;
		data = new byte[3];
		for (int i = 0; i != data.length; ++i) {
			data[i] = 0x0;
		}
	}

	public ParagraphRecord(byte[] content, int offset, int length) {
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

		width = ByteUtils.readInt(content, pos);
		pos += 4;

		height = ByteUtils.readInt(content, pos);
		pos += 4;

		style = content[pos++];

		data = new byte[3];
		System.arraycopy(content, pos, data, 0, data.length);
		pos += data.length;

	}

	@Override
	public final void writeTo(final OutputStream output) throws IOException {
		writeHeader(output);
		writeInt(left, output);

		writeInt(top, output);
		writeInt(right, output);

		writeInt(bottom, output);
		writeInt(flags, output);

		writeInt(width, output);
		writeInt(height, output);
		// write(int) sends only the low 8 bits, so style goes out as exactly one byte, matching
		// the single byte read at that position.
		output.write(style);

		output.write(data);
	}

}
