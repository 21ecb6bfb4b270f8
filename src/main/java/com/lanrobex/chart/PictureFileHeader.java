/*
 * Reads a picture header from a binary reader in a fixed field order, and rejects any header whose
 * declared size is not 68. PictureRecord uses totalSize, headerSize and mfpMm to find where the
 * picture's trailing data starts. The no-argument constructor leaves every field at its default.
 */
package com.lanrobex.chart;

import java.io.IOException;

import lombok.SneakyThrows;

public final class PictureFileHeader
{
	public int totalSize;
	/**
	 * should always be 68
	 */
	int headerSize;
	short mfpMm;
	short mfpXExt;
	short mfpYExt;
	short reserved;
	int bitmapWidth;
	int bitmapHeight;
	short bitmapWidthBytes;
	int bitmapSize;
	public short horizontalScale;
	public short verticalScale;
	public int cropLeft;
	public int cropTop;
	short dxaGoal;
	short dyaGoal;
	short reserved1;
	short reserved2;
	byte reserved3;
	byte bitsPerPixel;
	public BorderCode brcTop;
	public BorderCode brcLeft;
	public BorderCode brcBottom;
	public BorderCode brcRight;
	short reserved4;
	short reserved5;
	short reserved6;

	/**
	 * Lets the constructor throw the checked IOException without declaring it.
	 */
	@SneakyThrows
	public PictureFileHeader(BinaryFileReader reader)
	{
		// PictureRecord treats this as covering the header plus all the data that follows it.
		this.totalSize = reader.readInt();
		this.headerSize = reader.readUShort();
		if (this.headerSize != 68)
		{
			throw new IOException("the PICF size must be 68!");
		}
		// Fields must be read in exactly this order, because each read advances the reader;
		// reordering would shift every later value.
		this.mfpMm = reader.readShort();
		this.mfpXExt = reader.readShort();
		this.mfpYExt = reader.readShort();
		this.reserved = reader.readShort();
		this.bitmapWidth = reader.readInt();
		this.bitmapHeight = reader.readInt();
		this.bitmapWidthBytes = reader.readShort();
		this.bitmapSize = reader.readInt();
		this.horizontalScale = reader.readShort();
		this.verticalScale = reader.readShort();
		// The crop values are read unsigned into ints, so they range from 0 to 65535.
		this.cropLeft = reader.readUShort();
		this.cropTop = reader.readUShort();
		this.dxaGoal = reader.readShort();
		this.dyaGoal = reader.readShort();
		this.reserved1 = reader.readShort();
		this.reserved2 = reader.readShort();
		this.reserved3 = reader.readByte();
		this.bitsPerPixel = reader.readByte();
		this.brcTop = new BorderCode(reader);
		this.brcLeft = new BorderCode(reader);
		this.brcBottom = new BorderCode(reader);
		// Each BorderCode reads its own bytes from the same reader, continuing the sequence.
		this.brcRight = new BorderCode(reader);
		this.reserved4 = reader.readShort();
		this.reserved5 = reader.readShort();
		this.reserved6 = reader.readShort();
	}

	public PictureFileHeader()
	{
	}

}
