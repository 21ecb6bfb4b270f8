/*
 * Round-trips records through writeTo and PptShape.readRecords. Each record is an 8-byte
 * little-endian header (version/instance word, type, body length) followed by its body, and a
 * container's body is its child records. Reading written bytes must rebuild the same classes, and
 * writing the result again must give identical bytes; unknown records keep their bytes, and a
 * length that runs past the data is rejected.
 */
package com.lanrobex.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class PptRecordTest {

    /**
     * Writes the record into memory so its bytes can be compared or read back.
     */
    private static byte[] bytes(PptRecord record) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        record.writeTo(out);
        return out.toByteArray();
    }

    @Test
    public void containerWrittenIsReadBackAndWritesTheSameBytes() throws IOException {
        byte[] written = bytes(new FrameContainer());

        // header: version 0xF, type 0xF12E, then the children's length: 8 + 32 and 8 + 4
        assertArrayEquals(new byte[] {0x0F, 0, 0x2E, (byte) 0xF1, 52, 0, 0, 0},
                java.util.Arrays.copyOf(written, 8));
        // 52 = (8 + 32) + (8 + 4) for the two default children with their headers, plus the
        // container's own 8-byte header, for 60 in all.
        assertEquals(8 + 52, written.length);

        // The 60 bytes hold one top-level record, and its children are parsed from its body.
        PptRecord[] read = PptShape.readRecords(written, 0, written.length);
        assertEquals(1, read.length);
        FrameContainer frame = (FrameContainer) read[0];
        assertEquals(2, frame.children.length);
        assertTrue(frame.children[0] instanceof FrameRecord);
        assertTrue(frame.children[1] instanceof ClientDataRecord);
        // Equal bytes show that reading kept every field the writer emits.
        assertArrayEquals(written, bytes(frame));
    }

    @Test
    public void versionTellsContainerFromAtomAndUnknownRecordsKeepTheirBytes() throws IOException {
        ArrayContainer outer = new ArrayContainer();
        outer.addChild(new SpacingContainer());
        outer.addChild(new SpacingRecord());
        // The word 0x20,0 has a low nibble of 0, which marks an atom; its type is 0x1234, which
        // matches no known record, its length is 3 and its body is 7, 8, 9.
        byte[] unknownAtom = {0x20, 0, 0x34, 0x12, 3, 0, 0, 0, 7, 8, 9};
        outer.addChild(PptShape.readRecords(unknownAtom, 0, unknownAtom.length)[0]);
        byte[] written = bytes(outer);

        ArrayContainer read = (ArrayContainer) PptShape.readRecords(written, 0, written.length)[0];
        // SpacingContainer and SpacingRecord share type -3793
        assertTrue(read.children[0] instanceof SpacingContainer);
        assertTrue(read.children[1] instanceof SpacingRecord);
        assertEquals(0x1234, read.children[2].type);
        // The unknown atom is written back with its body untouched, so the whole output matches.
        assertArrayEquals(written, bytes(read));
    }

    @Test
    public void recordRunningPastItsContainerIsRejected() throws IOException {
        byte[] written = bytes(new ParagraphContainer());
        // With the last byte cut, the container's declared length reaches past the data, so
        // reading throws rather than reading beyond the end.
        assertThrows(DocumentFormatException.class,
                () -> PptShape.readRecords(written, 0, written.length - 1));
    }
}
