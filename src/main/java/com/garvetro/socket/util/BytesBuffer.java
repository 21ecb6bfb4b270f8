/*
 * Appends byte ranges to an array that grows on demand. toByteArray copies out only the filled
 * part.
 */
package com.garvetro.socket.util;

/**
 * A growing byte array, for the bytes received and not yet parsed.
 */
public class BytesBuffer {

	private byte[] buffer;
	private int len;

	public BytesBuffer(int capacity) {
		buffer = new byte[capacity];
	}

	public void append(byte[] b, int off, int count) {
		if (len + count > buffer.length) {
			// Doubles the capacity, or jumps to the size needed when doubling is too small: with 6
			// bytes in an 8-byte array, appending 20 grows it to 26.
			byte[] grown = new byte[Math.max(buffer.length << 1, len + count)];
			System.arraycopy(buffer, 0, grown, 0, len);
			buffer = grown;
		}
		System.arraycopy(b, off, buffer, len, count);
		len += count;
	}

	public int length() {
		return len;
	}

	public byte[] toByteArray() {
		byte[] b = new byte[len];
		System.arraycopy(buffer, 0, b, 0, len);
		return b;
	}

	public void clear() {
		// Keeps the array, so later appends reuse its capacity.
		len = 0;
	}
}
