/*
 * Container built around a FrameRecord. The default constructor adds a new FrameRecord and a new
 * ClientDataRecord as children. The parsing constructor reads the children after the 8-byte header
 * and keeps typed references to some of them. writeTo serializes the children array, so the fields
 * matter only as references into it.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.OutputStream;

public final class FrameContainer extends ContainerRecord {

	private FrameRecord frameRecord;
	private ClientDataRecord extraData;
	private PptRecord startMarker;
	private PptRecord endMarker;

	public FrameContainer() {
		super();
		version = 0xF;
		type = -3794;
		frameRecord = new FrameRecord();
		addChild(frameRecord);
		extraData = new ClientDataRecord();
		addChild(extraData);
	}

	public FrameContainer(byte[] content, int offset, int length) {
		readHeader(content, offset);
		children = PptShape.readRecords(content, offset + 8, length - 8);
		for (int i = 0; i != children.length; ++i) {
			if (children[i] instanceof FrameRecord) {
				frameRecord = (FrameRecord) children[i];
			} else if (children[i] instanceof PptRecord) {
				// Every non-null child other than a FrameRecord reaches this branch and is sorted
				// by instance: 1 sets startMarker and any other value sets endMarker. When several
				// children qualify, the last one wins.
				PptRecord curChild = children[i];
				// the instance number lives in the upper bits of the version field
				short instance = (short) (curChild.version >> 4);
				if (instance == 0x1) {
					startMarker = curChild;
				} else {
					endMarker = curChild;
				}
			} else if (children[i] instanceof ClientDataRecord) {
				extraData = (ClientDataRecord) children[i];
			}
		}
	}

	@Override
	public final void writeTo(final OutputStream output) throws IOException {
		writeContainer(version, type, children, output);
	}

}
