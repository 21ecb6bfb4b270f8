/*
 * Splits the incoming TCP stream into frames and turns each payload into a String through
 * SocMsgUtil; a wrong tag byte or a negative length closes the channel and throws.
 */
package com.garvetro.socket;

import com.garvetro.socket.exception.MessgeDisorderException;
import com.garvetro.socket.messagecarrier.SocMsgUtil;
import org.jboss.netty.handler.codec.frame.FrameDecoder;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * 根据接收到的字节数据构造消息对象（这里是字符串对象）
 * 
 *
 */
public class MessageDecoder extends FrameDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buffer) throws MessgeDisorderException,
			UnsupportedEncodingException {
		// 包头：标志(1字节) + 长度(4字节) + 检测位(1字节)
		if (buffer.readableBytes() < 6)
			return null;
		// Null tells FrameDecoder to wait for more bytes; e.g. a length of 10 with only 4 payload
		// bytes present rewinds to the mark, so the whole header is read again on the next call.
		String ret = null;
		// 记录包头开始的index
		buffer.markReaderIndex();
		// 获得标志
		int t1 = buffer.readByte();
		// 获得发送内容的长度
		int length = buffer.readInt();
		// 获得检测位
		int checknumber = buffer.readByte();
		// 检查Tag 是否正确
		if (-86 != t1) {
			channel.close();
			throw new MessgeDisorderException();
		}
		// 检查长度是否合法
		if (length < 0) {
			channel.close();
			throw new MessgeDisorderException();
		}
		// 检查包头的长度，进行校验
		if (buffer.readableBytes() < length) {
			// 不是完整的数据包
			buffer.resetReaderIndex();
		} else {
			// Consumes exactly length bytes, so any following frame stays in the buffer for
			// FrameDecoder's next decode call.
			ByteBuffer byteBufFiltered = buffer.readBytes(length).toByteBuffer();
			ret = SocMsgUtil.toString(byteBufFiltered);
		}
		return ret;
	}

}
