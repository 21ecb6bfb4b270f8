/*
 * Reads a 22-byte text box record (4+4+2+4+4+4) and interprets it by flags: positive flags mean
 * reusable. toString labels the fields according to that test, and equals compares all six fields.
 */
package com.lanrobex.chart;

public final class TextboxReuseInfo
{
	public int reuseIndex;
	public int reusableCount;
	public short flags;
	int reserved1;
	public int lid;
	int reserved2;

	public TextboxReuseInfo(final BinaryReader fIn)
	{
		this.reuseIndex = fIn.readInt();
		this.reusableCount = fIn.readInt();
		this.flags = fIn.readShort();
		this.reserved1 = fIn.readInt();
		this.lid = fIn.readInt();
		this.reserved2 = fIn.readInt();
	}

	@Override
	public final String toString()
	{
		StringBuffer sb = new StringBuffer();
		// The same reuseIndex is printed as the next reuse index here and as a text box count in
		// the other branch.
		if (this.flags > 0)
		{
			sb.append("fReusable: ").append(this.isReusable());
			sb.append(", iNextReuse: ").append(this.reuseIndex);
			sb.append(", cReusable: ").append(this.reusableCount);
		}
		else
		{
			sb.append("fReusable: ").append(this.isReusable());
			sb.append(", cTxbx: ").append(this.reuseIndex);
			sb.append(", lid: ").append(this.lid);
		}
		return sb.toString();
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj instanceof TextboxReuseInfo)
		{
			final TextboxReuseInfo ffn = (TextboxReuseInfo) obj;
			return this.reuseIndex == ffn.reuseIndex && this.reusableCount == ffn.reusableCount
					&& this.flags == ffn.flags && this.reserved1 == ffn.reserved1 && this.lid == ffn.lid
					&& this.reserved2 == ffn.reserved2;
		}
		return false;
	}

	public final boolean isReusable()
	{
		// Only strictly positive values count, so a negative short also means not reusable.
		return this.flags > 0;
	}

	public TextboxReuseInfo()
	{
	}

}
