package com.lanrobex.chart;

import java.io.IOException;

/**
 * A stream over a {@link RandomAccessStream} that passes the bytes read
 * through an optional {@link BlockInfoWriter}, keeping the writer in step
 * with the position of the underlying stream.
 * <p>
 * When the underlying stream was moved since the last read, the writer is
 * restarted and advanced to the new position's offset from the block start.
 */
public final class BlockTrackingStream extends SeekableInputStream
{
  /**
   * Reads, seeks and length are all delegated here; this class only keeps the writer in step with
   * it.
   */
  private RandomAccessStream source;
  private BlockInfoWriter blockInfo;
  private long startPos;

  // The current position according to blockInfo.
  private long currentPos;

  private byte[] oneByte;

  /**
   * Initializes a new instance of the {@link BlockTrackingStream}.
   * @param source The stream to read from.
   */
  public BlockTrackingStream(RandomAccessStream source)
  {
    this.source = source;
    this.blockInfo = null;

    // Minus one marks that no block source was set yet; setBlockSource checks it to allow only one
    // call.
    this.startPos = -1;
    this.currentPos = -1;
    oneByte = new byte[1];
  }

  /** {@inheritDoc} */
  @Override
  public long position()
  {
    return source.position();
  }

  /** {@inheritDoc} */
  @Override
  public void seek(long pos)
  {
    source.seek(pos);
  }

  /**
   * Returns the underlying source stream's length.
   * @return The underlying source stream's length.
   */
  @Override
  public long length()
  {
    return source.length();
  }

  /**
   * Sets the block source. May call this method only if this stream is just
   * opened, and the current position is zero. The parameter <c>blockSource</c>
   * may be <c>null</c>.
   * @param blockSource The block source. May be <c>null</c>.
   */
  public void setBlockSource(BlockSource blockSource)
  {
    if (blockSource == null)
      return;

    // The writer starts at offset zero, so it may only be attached once and before anything has
    // been read.
    if (startPos != -1 || currentPos != -1 || source.position() != 0)
      throw new IllegalStateException();

    blockInfo = blockSource.createWriter();
    blockInfo.startBlock(0);
    startPos = currentPos = 0;
  }

  /**
   * Restarts the block info at the current position of the source stream.
   * Does nothing if no block source has been set.
   */
  public void resetBlockPosition()
  {
    if (blockInfo != null)
    {
      blockInfo.startBlock(0);
      // Positions before this point can no longer be replayed to the writer, so read rejects them.
      currentPos = startPos = source.position();
    }
  }

  /** {@inheritDoc} */
  @Override
  public int read() throws IOException
  {
    // Negative bytes are masked so the result stays in 0 to 255 and only -1 means end of stream.
    if (read(oneByte, 0, 1) == 1)
      return oneByte[0] & 0xFF;

    return -1;
  }

  /** {@inheritDoc} */
  @Override
  public int read(byte[] buffer) throws IOException
  {
    return read(buffer, 0, buffer.length);
  }

  /** {@inheritDoc} */
  @Override
  public long skip(long n) throws IOException
  {
    // Skipping only moves the source; the next read notices the gap and moves the writer to match.
    return source.skip(n);
  }

  /** {@inheritDoc} */
  @Override
  public int read(byte[] buffer, int startIndex, int length)
    throws IOException
  {
    // Parameter error.
    Preconditions.checkArgument(startIndex + length <= buffer.length);
    Preconditions.checkArgument(startIndex >= 0 && length >= 0);

    // Fetch the current position and done.
    long pos = source.position();

    if (blockInfo != null && pos != currentPos)
    {
      // The writer cannot go back before the point where its block was started.
      if (pos < startPos)
      {
        throw new IOException("Missing block info");
      }
      else if (pos < currentPos)
      {
        // Moved backwards within the block: the writer is restarted at zero and advanced to the
        // offset from the block start.
        blockInfo.startBlock(0);
        blockInfo.advance((int)(pos - startPos));
      }
      else if (pos > currentPos)
      {
        // Moved forwards: the writer is restarted at zero and advanced to the offset from the
        // block start.
        blockInfo.startBlock(0);
        blockInfo.advance((int)(pos - startPos));
      }
      currentPos = pos;
    }

    // Read at most can read form the underlying stream.
    int realLen = Math.min(length, (int)(source.length() - pos));
    if (realLen <= 0 && length > 0)
      return -1;

    // A shorter read than the bytes remaining means the source ended early.
    if (source.read(buffer, startIndex, length) != realLen)
    {
      throw new TruncatedStreamException();
    }

    if (blockInfo != null)
    {
      blockInfo.process(buffer, startIndex, realLen);
      // Advanced by the number of bytes actually read, so it stays at the real position.
      currentPos += realLen;
    }

    return realLen;
  }

  /**
   * Closes the underlying stream.
   */
  @Override
  public void close() throws IOException
  {
    source.close();
  }
}
