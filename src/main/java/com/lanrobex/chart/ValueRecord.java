package com.lanrobex.chart;

/**
 * The value atom of a SingleValueContainer, kept as raw bytes. Its type number is the one after
 * its sibling SingleIntRecord's (11015); a new one has an empty body.
 */
public final class ValueRecord extends AtomRecord {

	public ValueRecord() {
		// Low nibble 0, not 0xF, so readRecords reads it as an atom.
		version = 0x0;
		type = 11016;
		length = 0;
	}

	public ValueRecord(byte[] content, int offset, int length) {
		super(content, offset, length);
	}
}
