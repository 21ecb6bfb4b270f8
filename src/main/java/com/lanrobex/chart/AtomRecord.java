package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A record without children. As it stands it keeps its body as raw bytes, which is how atoms of
 * a type with no class of their own are read and written back; typed atoms read and write fields.
 */
public class AtomRecord extends PptRecord {

	private byte[] body = new byte[0];

	public AtomRecord() {
	}

	public AtomRecord(byte[] content, int offset, int length) {
		// readHeader sets this.length from the record header.
		readHeader(content, offset);
		body = new byte[this.length];
		// The +8 skips the header; a header length that runs past the array end throws.
		System.arraycopy(content, offset + 8, body, 0, body.length);
	}

	@Override
	public void writeTo(OutputStream output) throws IOException {
		writeHeader(output);
		output.write(body);
	}
}
