/*
 * Container of type 11014 that pairs a ValueRecord with a SingleIntRecord. The default constructor
 * adds new ones as children in that order. The parsing constructor reads children after the 8-byte
 * header and keeps the last of each type, and a field stays null when that type is absent. writeTo
 * writes the children array.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class SingleValueContainer extends ContainerRecord {

	private ValueRecord first = null;
	private SingleIntRecord second = null;

	public SingleValueContainer() {
		super();
		version = 0xF;
		type = 11014;
		first = new ValueRecord();
		addChild(first);
		second = new SingleIntRecord();
		addChild(second);
	}

	public SingleValueContainer(byte[] content, int offset, int length) {
		readHeader(content, offset);

		children = PptShape.readRecords(content, offset + 8,
				length - 8);
		for (int i = 0; i != children.length; ++i) {
			if (children[i] instanceof ValueRecord) {
				first = (ValueRecord) children[i];
			} else if (children[i] instanceof SingleIntRecord) {
				second = (SingleIntRecord) children[i];
			}
		}
	}

	@Override
	public final void writeTo(final OutputStream output) throws IOException {
		writeContainer(version, type, children, output);
	}
}
