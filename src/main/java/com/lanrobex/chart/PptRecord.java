package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A record with the 8-byte little-endian header: version (low 4 bits; the instance number in the
 * upper 12), type, and the length of the body that follows.
 */
public abstract class PptRecord {

	public short version;
	public short type;
	public int length;

	protected final void readHeader(byte[] content, int offset) {
		// Bytes are joined little-endian by hand; & 0xFF stops negative bytes from sign-extending.
		version = (short) ((content[offset] & 0xFF) | (content[offset + 1] & 0xFF) << 8);
		type = (short) ((content[offset + 2] & 0xFF) | (content[offset + 3] & 0xFF) << 8);
		length = ByteUtils.readInt(content, offset + 4);
	}

	protected final void writeHeader(OutputStream output) throws IOException {
		writeShort(version, output);
		writeShort(type, output);
		writeInt(length, output);
	}

	protected static void writeShort(int value, OutputStream output) throws IOException {
		// OutputStream.write keeps only the low 8 bits, so these two calls write a little-endian
		// short.
		output.write(value);
		output.write(value >> 8);
	}

	protected static void writeInt(int value, OutputStream output) throws IOException {
		writeShort(value, output);
		// Low half first, matching the little-endian header read back by readHeader.
		writeShort(value >> 16, output);
	}

	/**
	 * Writes the whole record, header included.
	 */
	public abstract void writeTo(OutputStream output) throws IOException;
}
