/*
 * Parses one picture block at a given offset: its header, an optional caption, then a run of
 * drawing records from the remaining bytes. Records come from a PictureRecordFactory and are sized
 * by fillFields. The record with id -4092 becomes shapeContainer, and each with id -4089 joins
 * shapeRecords with an absolute offset. Reading holds the reader's monitor, so other code that
 * synchronizes on the same reader cannot seek in between.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

public final class PictureRecord
{
	public PictureFileHeader header;
	short captionLength;
	String caption;
	public ArtContainer shapeContainer;
	public List<BlipStoreEntry> shapeRecords;
	PictureContext factory;

	public PictureRecord(BinaryFileReader reader, int offset, PictureContext factory)
	{
		this.factory = factory;
		this.read(reader, offset);
	}

	private void read(BinaryFileReader reader, int offset)
	{
		synchronized (reader)
		{
			// index follows the absolute file position, while pos follows the same point inside
			// the copied data.
			int index = offset;
			int sizeLeft = 0;
			reader.seek(BinaryWriter.SeekOrigin.begin, offset);
			this.header = new PictureFileHeader(reader);
			index += this.header.headerSize;
			sizeLeft = this.header.totalSize - this.header.headerSize;
			// With mfpMm 102, a caption follows the 68-byte header as a length byte plus that many
			// bytes; for example, length 5 consumes 6 bytes.
			if (this.header.mfpMm == 102)
			{
				reader.seek(BinaryWriter.SeekOrigin.begin, offset + 68);
				this.captionLength = reader.readUByte();
				index += this.captionLength + 1;
				sizeLeft -= this.captionLength + 1;
				if (this.captionLength > 0)
				{
					this.caption = reader.readString(this.captionLength, "UTF-8");
				}
			}
			// A negative value means totalSize is smaller than the header and caption together.
			if (sizeLeft < 0)
			{
				throw new DocumentFormatException("The picture data size is corrupted");
			}
			// Seeks to index rather than relying on where readString stopped.
			reader.seek(BinaryWriter.SeekOrigin.begin, index);
			final byte[] data = new byte[sizeLeft];
			reader.read(data);
			final RecordFactory layout = new PictureRecordFactory();
			// position of the current record within data
			int pos = 0;
			while (sizeLeft > 0)
			{
				final ArtRecord record = layout.createRecord(data, pos);
				final int recordLen = record.fillFields(data, pos, layout);
				// Rejects zero lengths, which would loop forever, and lengths beyond the bytes
				// that remain.
				if (recordLen <= 0 || recordLen > sizeLeft)
				{
					throw new DocumentFormatException("The picture record length is corrupted");
				}
				if (-4092 == record.getRecordId())
				{
					this.shapeContainer = (ArtContainer) record;
				}
				else if (-4089 == record.getRecordId())
				{
					final BlipStoreEntry fopt = (BlipStoreEntry) record;
					// The stored offset is the record's absolute position plus 44 bytes (8 + 36).
					fopt.setOffset(index + 8 + 36);
					// The list is created only when such a record occurs, so it stays null
					// otherwise.
					if (this.shapeRecords == null)
					{
						this.shapeRecords = new ArrayList<BlipStoreEntry>();
					}
					this.shapeRecords.add(fopt);
				}
				index += recordLen;
				sizeLeft -= recordLen;
				pos += recordLen;
			}
		}
	}

	public PictureRecord()
	{
	}

}
