/*
 * Container whose children are parsed from the bytes after its 8-byte header and written back by
 * writeTo. items is a copy of the children array without null entries, and it is not written.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public final class ListContainer extends ContainerRecord {

	private PptRecord[] items;

	public ListContainer() {
		super();
		version = 0xF;
		type = -3779;
		items = new PptRecord[0];
	}

	public ListContainer(byte[] content, int offset, int length) {
		readHeader(content, offset);
		children = PptShape
				.readRecords(content, offset + 8,
						length - 8);
		Vector<PptRecord> vec = new Vector<PptRecord>();
		for (int i = 0; i != children.length; ++i) {
			// True for any non-null child, so only null entries are dropped.
			if (children[i] instanceof PptRecord) {
				vec.add(children[i]);
			}
		}
		items = vec.toArray(new PptRecord[vec.size()]);
	}

	@Override
	public final void writeTo(final OutputStream output) throws IOException {
		writeContainer(version, type, children, output);
	}

}
