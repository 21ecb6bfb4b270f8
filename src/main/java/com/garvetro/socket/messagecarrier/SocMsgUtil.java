/*
 * Turns message objects into framed byte arrays for the socket, and turns bytes back into strings.
 * Gson turns an object into JSON, the JSON becomes UTF-8 bytes in a SocketMsg, and toMsgBytes
 * writes one header byte, four length bytes, one connector byte, then the body. fromMsgBytes reads
 * the length from offset 1 and the body from offset 6.
 */
package com.garvetro.socket.messagecarrier;

import com.garvetro.socket.message.data.SocMsgData;
import com.garvetro.socket.util.ByteUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.apache.http.util.ByteArrayBuffer;

/**
 * SocketClient与SocketServer之间的消息传递载体工具类 将SocMsgData转为byte[]
 */
public class SocMsgUtil {

	private static Gson gson = new Gson();

	/**
	 * 把SocMsgData转换为byte[]
	 * 
	 * @param socketMsgData
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] wrapToBytes(SocMsgData socketMsgData)
			throws UnsupportedEncodingException {
		String json = gson.toJson(socketMsgData);
		return SocMsgUtil.wrapToMsgBytes(json);
	}

	/**
	 * 把一个json字符串转换为字节数组
	 * 
	 * @param json
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] wrapToMsgBytes(String json)
			throws UnsupportedEncodingException {
		return toMsgBytes(toMessage(json));
	}

	/**
	 * 把一个json字符串转换为SocketMsg
	 * 
	 * @param json
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static SocketMsg toMessage(String json)
			throws UnsupportedEncodingException {

		// dataLen is this UTF-8 byte count, not the character count.
		byte[] jsonb = toBytes(json);

		SocketMsg msg = new SocketMsg();
		if (jsonb != null && jsonb.length > 0) {
			msg.setDataLen(jsonb.length);
			msg.setData(jsonb);
		}
		return msg;
	}

	/**
	 * 把SocketMsg转换为通讯载体 byte数组: 数据头, 4位数据长度, 连接符, 数据体
	 * 
	 * @param msg
	 * @return
	 */
	private static byte[] toMsgBytes(SocketMsg msg) {
		ByteArrayBuffer temp = new ByteArrayBuffer(0);
		// append(int) adds a single byte, which is the header.
		temp.append(-86);
		// Fixed four-byte length field; for "{}" the whole frame is 1+4+1+2 = 8 bytes.
		temp.append(ByteUtil.intToBytes(msg.getDataLen()), 0, 4);
		// The connector byte puts the body at offset 6.
		temp.append(85);
		temp.append(msg.getData(), 0, msg.getData().length);
		return temp.toByteArray();
	}

	/**
	 * 把bytes转为String
	 * 
	 * @param msgBytes
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String toString(byte[] msgBytes)
			throws UnsupportedEncodingException {
		return new String(msgBytes, "UTF-8");
	}

	/**
	 * 把ByteBuffer中剩余的bytes转为String
	 * 
	 * @param msgBuffer
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static String toString(ByteBuffer msgBuffer)
			throws UnsupportedEncodingException {
		// Takes the bytes from position to limit and leaves the buffer's position at its limit.
		byte[] msgBytes = new byte[msgBuffer.remaining()];
		msgBuffer.get(msgBytes);
		return toString(msgBytes);
	}

	/**
	 * 将通信载体byte数组转换为 SocketMsg
	 * 
	 * @param msgData
	 * @return
	 */
	private static SocketMsg fromMsgBytes(byte[] msgData) {

		SocketMsg msg = new SocketMsg();

		int msgLength = msgData.length;

		// Must match the offset at which toMsgBytes writes the length.
		int dataLen = ByteUtil.bytesToInt(msgData, 1);

		// 数据体长度:首元素为数据头,其后4位为数据长度.
		msg.setDataLen(dataLen);

		// 取出数据体,首元素为数据头,其后4位为长度,再一位为连接符,其后dataLen长度的为json数据体.
		ByteArrayBuffer temp = new ByteArrayBuffer(0);
		// Copies exactly dataLen bytes from offset 6; any bytes after them are not read.
		temp.append(msgData, 6, dataLen);
		msg.setData(temp.toByteArray());

		return msg;
	}

	private static byte[] toBytes(String json) throws UnsupportedEncodingException {
		 return json.getBytes("UTF-8");
	}

}
