/*
 * Netty handler for the main client connection: on connect it sends the pad registration through
 * MeetingClientHelper, passes every decoded string to the helper for dispatch, and closes the
 * channel on any exception. Events are logged through log4j.
 */
package com.garvetro.socket.client;

import com.garvetro.socket.exception.SocMsgDataJObjectException;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.apache.log4j.Logger;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;

import java.io.UnsupportedEncodingException;

public class MeetingClientHandler extends SimpleChannelHandler {

	private static final Logger logger = Logger.getLogger(MeetingClientHandler.class);
	/**
	 * Each handler instance gets its own helper; the pipeline factory builds a new handler per
	 * connection.
	 */
	private MeetingClientHelper mcHelper = new MeetingClientHelper();

	// 当连接到服务端的时候触发，发送平板上线注册
	@Override
	public void channelConnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws SocMsgDataJObjectException,
			UnsupportedEncodingException, Exception {
		// Forwarding the event first lets later handlers see the connect before the registration
		// is written.
		super.channelConnected(ctx, e);
		mcHelper.padOnlineRegister(ctx);
	}

	// 当连接关闭的时候触发
	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelClosed(ctx, e);
		Channel ch = e.getChannel();
		if (ch != null) {
			logger.info(ch.getId() + " closing ! ");
			ch.close();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		logger.info(e.getChannel().getId() + " channel exceptionCaught !");
		// 当出现异常就关闭连接
		e.getCause().printStackTrace();
		e.getChannel().close();
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		// The cast relies on MessageDecoder sitting earlier in the pipeline and emitting Strings.
		String msg = (String) e.getMessage();
		logger.info("[client-slave] rec:" + msg);
		mcHelper.processMsg(ctx, msg);
	}

}
