/*
 * Reads a stream as a series of records, each led by a header made of a type code and a size.
 * readRecord decodes the header and asks a RecordFactory for a record object of that type. The
 * record then reads its own body, and the start position and header go to finishRecord. The header
 * and position fields are state inherited from the base reader.
 */
package com.lanrobex.chart;

import java.io.IOException;
import java.io.InputStream;

public final class ChunkReader extends BinaryReader
{


  public static int defaultFlags = 1;

  private BoundsRecord reader;

  private RecordFactory factory;

  public ChunkReader(final InputStream instream)
  {
    this(instream, (byte) 0);
  }

  private ChunkReader(final InputStream instream, final byte flags)
  {
    this(instream, true);
  }

  private ChunkReader(final InputStream instream, final boolean flags)
  {
    super(instream, true);
    this.factory = new RecordFactory();
  }

  @Override
  public Bounded getReader() throws IOException
  {
    if (reader == null)
      reader = new BoundsRecord(this);
    return reader;
  }

  /**
   * Read the next available record.
	 *
	 * @return the record, or null at the end of the stream
	 * @throws IOException
	 */
  @Override
  public Record readRecord() throws IOException
  {
	/*
	 * Read the record type and size.
	 */
    final int h = readByte();
    // A first byte of -1 marks the end of the stream, so the header becomes null and null is
    // returned.
    if (h != -1)
    {
      // The first byte read is the lowest, so bytes 01 02 03 04 give 0x04030201. The stored size
      // counts the 8 header bytes, so a stored 20 leaves a body of 12.
      final int code = h | readUnsignedByte() << 8 | readUnsignedByte() << 16 | readUnsignedByte() << 24;
      header = new RecordHeader(code, readUnsignedInt() - 8L);
    }
    else
    {
      header = null;
    }

    ReadableRecord r = null;
    if (header != null)
    {
      final int size = (int) this.header.size;
      final long headStart = this.position;

      final Class<?> target = ChunkRecord.class;
      r = factory.create(header.type);
      if (target.isInstance(r))
      {
        RecordUtil.skipRecord(header.type);
      }
      r.read(this, size);
      finishRecord(headStart, this.header);
    }
    return r;
  }
}
