package com.lanrobex.chart;

import java.io.IOException;

/**
 * A stream over one record of the "PowerPoint Document" stream. The bytes
 * read are passed through an optional {@link BlockInfoWriter}.
 */
public final class PptDocumentStream extends SeekableInputStream
{
  private BlockInfoWriter blockInfo;
  byte[] oneByte = new byte[1];

  private int blockId;
  private SeekableInputStream stream;

  // Offset of the block in the underlying stream.
  private long streamStart;

  private long position;

  // Record length including its 8 byte header; -1 until the header is read.
  private int blockLength;

  /**
   * Initializes a new instance of the {@link PptDocumentStream}.
   * 
   * @param pptDocument
   *          The document holding the record.
   * @param blockId
   *          The id of the record.
   */
  public PptDocumentStream(PptDocument pptDocument, int blockId)
  {
    int offset = pptDocument.getRecordOffset(blockId);
    if (offset == -1)
    {
      throw new TruncatedStreamException();
    }
    this.blockId = blockId;
    this.stream = pptDocument.compoundFile.openStream("PowerPoint Document");
    this.stream.seek(offset);
    // Positions of this stream are relative to this offset, and the record header is included in
    // them.
    this.streamStart = stream.position();
    position = 0;
    this.blockLength = -1;
  }

  private void readHeader() throws IOException
  {
    if (blockLength == -1)
    {
      // Read lazily: the header is eight bytes, and its length field sits at offset four.
      byte[] brec = new byte[8];

      if ((stream).read(brec) != brec.length)
      {
        throw new TruncatedStreamException();
      }
      // Goes back to the record start, because the position still counts the header as the first
      // bytes.
      stream.seek(streamStart);

      if (blockInfo != null)
      {
        blockInfo.process(brec, 0, brec.length);
        // The header bytes pass through the writer before its block is restarted for the record
        // body.
        blockInfo.startBlock(blockId);
      }

      // Includes the header; a length field of 100 gives a record of 108 bytes.
      blockLength = ByteUtils.readInt(brec, 4) + 8;
    }
  }

  private void syncPosition()
  {
    // Other users of the underlying stream may have moved it, so it is compared before each read.
    long streamPosition = stream.position() - streamStart;

    if (this.position != streamPosition)
    {
      // Sync position
      this.stream.seek(streamStart + this.position);

      if (blockInfo != null)
      {
        // Moving forwards: the writer is advanced by the gap.
        if (streamPosition < this.position)
        {
          blockInfo.advance((int) (this.position - streamPosition));
        }
        else
        {
          // Moving backwards: the writer is restarted and advanced to the position from the record
          // start.
          blockInfo.startBlock(blockId);
          blockInfo.advance((int) this.position);
        }
      }
    }
  }

  /**
   * Sets the block source. May be called only once, and only before the
   * record header has been read. The parameter <c>blockSource</c>
   * may be <c>null</c>.
   * 
   * @param blockSource
   *          The block source. May be <c>null</c>.
   */
  public void setBlockSource(BlockSource blockSource)
  {
    // The header read already ran the writer, so attaching one afterwards would leave it out of
    // step.
    Preconditions.checkState(blockLength == -1);
    Preconditions.checkState(blockInfo == null);
    if (blockSource == null)
    {
      return;
    }
    this.blockInfo = blockSource.createWriter();
    this.blockInfo.startBlock(blockId);
  }

  /**
   * Get the offset of the block start.
   * 
   * @return The offset of the block start.
   */
  public long getStreamStart()
  {
    return streamStart;
  }

  /** {@inheritDoc} */
  @Override
  public long position()
  {
    return position;
  }

  /** {@inheritDoc} */
  @Override
  public void seek(long pos)
  {
    try
    {
      readHeader();
      // The end of the record is a valid position; anything beyond it or negative is rejected.
      if (pos < 0 || pos > blockLength)
      {
        throw new IOException();
      }

      this.position = pos;
    }
    catch (Throwable e)
    {
      // Rethrown unchanged, although seek does not declare it.
      throw sneakyThrow(e);
    }
  }

  /** {@inheritDoc} */
  @Override
  public long length() throws IOException
  {
    readHeader();
    return blockLength;
  }

  /** {@inheritDoc} */
  @Override
  public int read() throws IOException
  {
    readHeader();
    int value;

    // At the end of the record this returns -1 even when the underlying stream has more data.
    if (position < blockLength)
    {
      syncPosition();

      value = (stream).read();

      if (value == -1)
      {
        throw new TruncatedStreamException();
      }

      if (blockInfo != null)
      {
        oneByte[0] = (byte) value;
        blockInfo.process(oneByte, 0, 1);

        // Uses the byte left after processing, so whatever the writer puts back in the buffer is
        // what is returned.
        value = oneByte[0] & 0xFF;
      }
      ++position;
    }
    else
    {
      value = -1;
    }

    return value;
  }

  /** {@inheritDoc} */
  @Override
  public int read(byte[] buffer) throws IOException
  {
    return read(buffer, 0, (buffer.length));
  }

  /** {@inheritDoc} */
  @Override
  public int read(byte[] buffer, int startIndex, int length) throws IOException
  {
    readHeader();
    int r;

    if (position < blockLength)
    {
      syncPosition();

      // Reads are capped at the record end, so a later record is never read into the buffer.
      r = Math.min(length, (int) (blockLength - position));

      if ((stream).read(buffer, startIndex, r) != r)
      {
        throw new TruncatedStreamException();
      }

      if (blockInfo != null)
      {
        blockInfo.process(buffer, startIndex, r);
      }
      position += r;
    }
    else
    {
      r = 0;
    }

    return r;
  }

  /** {@inheritDoc} */
  @Override
  public long skip(long n)
  {
    long r = position;
    // Throws when the target falls outside the record instead of clamping to its end.
    seek(position + n);
    return position - r;
  }

  /**
   * Closes the underlying stream.
   */
  @Override
  public void close() throws IOException
  {
    stream.close();
  }

  /**
   * The unchecked cast makes the compiler treat the throw as unchecked, whatever the real type.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
