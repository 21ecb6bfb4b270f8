package com.garvetro.socket.messagecarrier;

/**
 * One frame's body and its length in bytes.
 */
public class SocketMsg {

	/**
	 * dataLen is not derived from data.length, so whoever sets one must set the other.
	 */
	private int dataLen;
	private byte[] data;

	public int getDataLen() {
		return dataLen;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
