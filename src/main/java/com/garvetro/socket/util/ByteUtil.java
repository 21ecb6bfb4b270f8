package com.garvetro.socket.util;

/**
 * int to bytes and back, big-endian, as Netty's readInt and ByteBuffer.getInt read them.
 */
public class ByteUtil {

	/**
	 * Highest byte first: 0x01020304 gives {1, 2, 3, 4}, and bytesToInt of that at offset 0 gives
	 * it back.
	 */
	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16),
				(byte) (value >>> 8), (byte) value };
	}

	public static int bytesToInt(byte[] bytes, int off) {
		return (bytes[off] & 0xFF) << 24 | (bytes[off + 1] & 0xFF) << 16
				| (bytes[off + 2] & 0xFF) << 8 | (bytes[off + 3] & 0xFF);
	}
}
