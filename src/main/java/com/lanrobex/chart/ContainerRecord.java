package com.lanrobex.chart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A record (version 0xF) whose body is a sequence of child records.
 */
public abstract class ContainerRecord extends PptRecord {

	public PptRecord[] children = new PptRecord[0];

	public final void addChild(PptRecord child) {
		// Children keep the order they were added in, and that is the order in which they are
		// written.
		children = Arrays.copyOf(children, children.length + 1);
		children[children.length - 1] = child;
	}

	/**
	 * Writes a container header whose length is that of the children as written, then the
	 * children.
	 */
	protected static void writeContainer(short version, short type, PptRecord[] children,
			OutputStream output) throws IOException {
		// The children are written to a buffer first, because the header needs their total length
		// before they go out.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (PptRecord child : children) {
			child.writeTo(body);
		}
		writeShort(version, output);
		writeShort(type, output);
		writeInt(body.size(), output);
		body.writeTo(output);
	}
}
