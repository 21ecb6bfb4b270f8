package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The client data atom (type 0xF011) that goes with a record, holding one int.
 */
public final class ClientDataRecord extends AtomRecord {

	private int data;

	public ClientDataRecord() {
		version = 0x0;
		type = (short) 0xF011;
		// The body is one 4-byte int, so length is fixed at 4.
		length = 4;
	}

	public ClientDataRecord(byte[] content, int offset, int length) {
		readHeader(content, offset);
		// The int follows the 8-byte header, little-endian.
		data = ByteUtils.readInt(content, offset + 8);
	}

	@Override
	public final void writeTo(OutputStream output) throws IOException {
		writeHeader(output);
		writeInt(data, output);
	}
}
