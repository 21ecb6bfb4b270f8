package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public final class PptShape {

	/**
	 * Reads the records that follow one another in content from offset, length bytes in all.
	 * Containers (version 0xF) and atoms are told apart by the version, since a container and an
	 * atom may share a type number; a type with no class of its own is kept as an ArrayContainer
	 * or a raw AtomRecord.
	 */
	public static PptRecord[] readRecords(byte[] content, int offset, int length) {
		List<PptRecord> records = new ArrayList<PptRecord>();
		int end = offset + length;
		int pos = offset;
		// Stops once fewer than 8 bytes remain; such trailing bytes are skipped without error.
		while (pos + 8 <= end) {
			boolean container = (content[pos] & 0xF) == 0xF;
			short type = (short) ((content[pos + 2] & 0xFF) | (content[pos + 3] & 0xFF) << 8);
			int size = 8 + ByteUtils.readInt(content, pos + 4);
			// size < 8 catches a negative length field, or one that overflows when 8 is added; the
			// second test catches a record reaching past end.
			if (size < 8 || pos + size > end) {
				throw new DocumentFormatException("Record of type " + type + " runs past its container");
			}
			// The version decides, so type -3793 gives a SpacingContainer as a container but a
			// SpacingRecord as an atom.
			records.add(container ? readContainer(type, content, pos, size) : readAtom(type, content, pos, size));
			pos += size;
		}
		return records.toArray(new PptRecord[records.size()]);
	}

	private static PptRecord readContainer(short type, byte[] content, int offset, int size) {
		switch (type) {
		case -3794:
			return new FrameContainer(content, offset, size);
		case -3793:
			return new SpacingContainer(content, offset, size);
		case -3792:
			return new ParagraphContainer(content, offset, size);
		case -3779:
			return new ListContainer(content, offset, size);
		case 11014:
			return new SingleValueContainer(content, offset, size);
		default:
			return new ArrayContainer(content, offset, size);
		}
	}

	private static PptRecord readAtom(short type, byte[] content, int offset, int size) {
		switch (type) {
		case -3801:
			return new StyleRecord(content, offset, size);
		case -3799:
			return new SizeRecord(content, offset, size);
		case -3793:
			return new SpacingRecord(content, offset, size);
		case -3785:
			return new FrameRecord(content, offset, size);
		case -3783:
			return new ParagraphRecord(content, offset, size);
		case -3782:
			return new IntPairRecord(content, offset, size);
		case -3775:
			return new IndentRecord(content, offset, size);
		// The cast is needed: 0xF011 is an int above Short.MAX_VALUE, and a case label must fit a
		// short.
		case (short) 0xF011:
			return new ClientDataRecord(content, offset, size);
		case 11015:
			return new SingleIntRecord(content, offset, size);
		case 11016:
			return new ValueRecord(content, offset, size);
		default:
			return new AtomRecord(content, offset, size);
		}
	}
}
