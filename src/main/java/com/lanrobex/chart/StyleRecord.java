/*
 * Atom record with five 4-byte integers, a style byte, three further bytes and two more integers
 * after the 8-byte header: 20 + 1 + 3 + 8 = 32 = 0x20 bytes. The parsing constructor reads in this
 * order and writeTo repeats it, so a new field must be added to both at the same position.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class StyleRecord extends AtomRecord {

	private int left;
	private int top;
	private int right;
	private int bottom;
	private int flags;
	private byte style;
	private byte[] data;

	private int width;
	private int height;

	public StyleRecord() {
		version = 0x0;
		type = -3801;
		length = 0x20;
		data = new byte[3];
		for (int i = 0; i != data.length; ++i) {
			data[i] = 0x0;
		}
	}

	public StyleRecord(byte[] content, int offset, int length) {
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

		style = content[pos++];
		data = new byte[3];
		System.arraycopy(content, pos, data, 0, data.length);
		pos += data.length;

		width = ByteUtils.readInt(content, pos);
		pos += 4;
		height = ByteUtils.readInt(content, pos);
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

		// Only the low 8 bits are written, so style stays one byte and the three data bytes follow
		// at the offset the parser expects.
		output.write(style);

		output.write(data);

		writeInt(width, output);
		writeInt(height, output);
	}

}
