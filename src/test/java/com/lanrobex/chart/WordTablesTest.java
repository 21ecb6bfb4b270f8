/*
 * Builds small binary structures by hand with BinaryWriter and ByteUtils and reads them back with
 * the chart package's readers: the font table, the string table in wide and byte form, the FC/PLC
 * page lookup, the version table and the packed date-time stamp. Because each test writes its own
 * bytes, every expected value follows directly from the layout it writes.
 */
package com.lanrobex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WordTablesTest {

    private static FontEntry font(String name, int charset) {
        FontEntry entry = new FontEntry();
        entry.name = name;
        entry.charset = charset;
        return entry;
    }

    @Test
    public void fontTableReadsWhatBinaryWriterWrote() {
        BinaryWriter out = new BinaryWriter();
        out.writeInt(100);
        out.writeInt(200);
        out.writeInt(300);
        FontTable writer = new FontTable();
        // The length given to the reader is the 12 bytes of the three ints plus the byte count
        // that writeEntry returns for each entry.
        int length = 12 + writer.writeEntry(out, font("Arial", 0))
                + writer.writeEntry(out, font("Times New Roman", 134));

        FontTable table = new FontTable(new BinaryReader(out.toByteArray()), length);

        assertEquals(1, table.indexOfFontId(200));
        // An id that was not written gives -1.
        assertEquals(-1, table.indexOfFontId(150));
        // indexOfFontName is given the charset 134 and finds the second entry.
        assertEquals(1, table.indexOfFontName(134));
        assertEquals("Arial", table.entries.get(0).name);
        // names keep at most nine characters
        assertEquals("Times New", table.entries.get(1).name);
    }

    @Test
    public void stringTableReadsUnicodeAndByteFormsSkippingExtraData() {
        BinaryWriter out = new BinaryWriter();
        // A leading 0xFFFF marks the wide form; the two shorts after it are the count and the two
        // bytes of extra data that follow each string (0x7777 here), which the reader skips.
        out.writeShort(0xFFFF);
        out.writeShort(2);
        out.writeShort(2);
        for (String s : new String[] {"Überschrift", "表格"}) {
            out.writeShort(s.length());
            for (char c : s.toCharArray())
                out.writeChar(c);
            out.writeShort(0x7777);
        }
        StringTable unicode = new StringTable(new BinaryReader(out.toByteArray()));
        assertTrue(unicode.unicode);
        assertEquals("Überschrift", unicode.strings.get(0));
        assertEquals("表格", unicode.strings.get(1));

        // Without the marker, the first short, 2 read little-endian, is the count, followed by 0
        // extra bytes; each entry is a length byte and then that many bytes, so 2,'h','i' gives
        // "hi" and 1,0xE9 gives the single character U+00E9.
        byte[] narrow = {2, 0, 0, 0, 2, 'h', 'i', 1, (byte) 0xE9};
        StringTable bytes = new StringTable(new BinaryReader(narrow));
        assertFalse(bytes.unicode);
        assertEquals("hi", bytes.strings.get(0));
        assertEquals("\u00e9", bytes.strings.get(1));
    }

    @Test
    public void fcPlcSeekFindsThePieceHoldingACharacterPosition() {
        BinaryWriter out = new BinaryWriter();
        for (int cp : new int[] {0, 10, 20, 30})
            out.writeInt(cp);
        byte[] page = new byte[512];
        System.arraycopy(out.toByteArray(), 0, page, 0, 16);
        // The page's last byte holds the entry count: three pieces, bounded by the four positions
        // 0, 10, 20 and 30.
        page[511] = 3;
        FcPlcTable table = new FcPlcTable(null);
        table.read(new BinaryReader(page), 512);

        // seek sets currentIndex just past the last bound that is not above the position: 25
        // passes 0, 10 and 20 for 3, 10 passes 0 and 10 for 2, and 5 passes only 0 for 1.
        table.seek(25);
        assertEquals(3, table.currentIndex);
        table.seek(10);
        assertEquals(2, table.currentIndex);
        table.seek(5);
        assertEquals(1, table.currentIndex);

        // A count of zero is rejected as a format error.
        page[511] = 0;
        assertThrows(DocumentFormatException.class,
                () -> new FcPlcTable(null).read(new BinaryReader(page), 512));
    }

    @Test
    public void word2002HasTheTwoNewFieldsOf2000And2003() {
        assertEquals(2, new VersionShortTable(WordDocument.Version.word2002).values.length);
    }

    @Test
    public void dateTimeStampUnpacksEveryFieldIncludingTheTopBits() {
        int packed = DateTimeStamp.pack(45, 13, 28, 2, 124, 6);
        byte[] dttm = new byte[4];
        // The packed int goes into four bytes and is read back from offset 0; the year field holds
        // 124 and prints as 2024.
        ByteUtils.putInt(dttm, 0, packed);
        assertEquals("DTTM [mint=45, hr=13, dom=28, mon=2, yr=2024, wdy=5]",
                new DateTimeStamp(dttm, 0).toString());
    }
}
