/*
 * Reads one length-prefixed record holding a rectangle from a ChunkReader, skipping any bytes the
 * length declares beyond the fixed part, and reports that rectangle through Bounded with kind 0.
 */
package com.lanrobex.chart;

import android.graphics.Rect;

import java.io.IOException;

public final class BoundsRecord implements Bounded {
	public BoundsRecord(final ChunkReader reader) throws IOException {
		int recordLen = reader.readInt();
		this.bounds = reader.readRect();
		// skip whatever follows the 24 bytes already consumed
		if (24 < recordLen)
			reader.skip(recordLen - 24);
	}

	@Override
	public int getKind() {
		return 0;
	}

	@Override
	public Rect getBounds() {
		return this.bounds;
	}

	private Rect bounds;
}
