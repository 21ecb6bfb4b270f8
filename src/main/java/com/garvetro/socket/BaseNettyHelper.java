/*
 * Turns outgoing messages into Netty channel buffers and writes them to one channel or a whole
 * channel group, returning the write future so callers can attach listeners. JSON entities are
 * first converted to SocMsgData by SocMsgDataUtil, then every message goes through the same
 * SocMsgUtil.wrapToBytes step, so all sends share one byte format. The class holds no state, and
 * subclasses such as the client helper build on its write methods.
 */
package com.garvetro.socket;

import com.garvetro.socket.exception.SocMsgDataJObjectException;
import com.garvetro.socket.message.data.SocMsgData;
import com.garvetro.socket.message.data.SocMsgEmptyData;
import com.garvetro.socket.message.data.json.base.SocMsgDataJson;
import com.garvetro.socket.messagecarrier.SocMsgUtil;
import com.garvetro.socket.messagedatautil.SocMsgDataUtil;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.ChannelGroupFuture;
import org.apache.log4j.Logger;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;

public class BaseNettyHelper {

	private static final Logger logger = Logger
			.getLogger(BaseNettyHelper.class.getName());

	public BaseNettyHelper() {
		super();
	}

	public String getIp(ChannelHandlerContext ctx) {
		// The cast holds for TCP socket channels, whose remote address is an InetSocketAddress;
		// the result is the textual IP without the port.
		InetSocketAddress isa = (InetSocketAddress) ctx.getChannel().getRemoteAddress();
		String ip = isa.getAddress().getHostAddress();
		return ip;
	}

	public ChannelFuture sendSocMsgEmptyData(Channel channel)
			throws UnsupportedEncodingException {
		logger.info("sendSocMsgEmptyData:" + channel.getId());
		return channel.write(wrapToChnBuffer(new SocMsgEmptyData()));
	}

	public ChannelFuture writeObject(Channel channel, SocMsgDataJson entity)
			throws SocMsgDataJObjectException, UnsupportedEncodingException {
		return channel.write(wrapToChnBuffer(entity));
	}

	public ChannelGroupFuture broadcastObject(ChannelGroup cg,
			SocMsgDataJson entity) throws SocMsgDataJObjectException,
			UnsupportedEncodingException {
		// One buffer is built and handed to the group, which writes it to each member channel.
		return cg.write(wrapToChnBuffer(entity));
	}

	public ChannelGroupFuture broadcastObject(ChannelGroup cg, SocMsgData smd)
			throws UnsupportedEncodingException {
		return cg.write(wrapToChnBuffer(smd));
	}

	private ChannelBuffer wrapToChnBuffer(SocMsgDataJson entity)
			throws SocMsgDataJObjectException, UnsupportedEncodingException {
		logger.info("wrapToChnBuffer:SocMsgDataJson");
		return wrapToChnBuffer(SocMsgDataUtil.toSocMsgData(entity));
	}

	private ChannelBuffer wrapToChnBuffer(SocMsgData smd)
			throws UnsupportedEncodingException {
		logger.info("wrapToChnBuffer:SocMsgData");
		byte[] msgBytes = SocMsgUtil.wrapToBytes(smd);
		// The buffer is sized to the exact byte count, so writeBytes fills it and leaves the
		// writer index at the end, making every byte readable for the write.
		ChannelBuffer buffer = ChannelBuffers.buffer(msgBytes.length);
		buffer.writeBytes(msgBytes);
		return buffer;
	}

}
