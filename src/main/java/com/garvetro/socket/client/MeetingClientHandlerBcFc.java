package com.garvetro.socket.client;

import com.garvetro.socket.exception.SocMsgDataJObjectException;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;

import java.io.UnsupportedEncodingException;

/**
 * Handler that, once connected, sends a ServerBroadCast carrying the download command through
 * MeetingClientHelper.sendDownloadCommand, and closes the channel on any exception. Like the other
 * variants it prints closing and error events to standard out; it has no messageReceived override,
 * so incoming strings go on upstream.
 */
public class MeetingClientHandlerBcFc extends SimpleChannelHandler {
	private MeetingClientHelper mcHelper = new MeetingClientHelper();

	public MeetingClientHandlerBcFc() {
		super();
	}

	// 当连接到服务端的时候触发，发送下载广播命令
	@Override
	public void channelConnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws SocMsgDataJObjectException,
			UnsupportedEncodingException, Exception {
		super.channelConnected(ctx, e);
		// The command is sent once per connection; the write future is not checked.
		mcHelper.sendDownloadCommand(ctx);
	}

	// 当连接关闭的时候触发
	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelClosed(ctx, e);
		Channel ch = e.getChannel();
		if (ch != null) {
			System.out.println(ch.getId() + " closing ! ");
			ch.close();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		System.out.println(e.getChannel().getId() + " channel exceptionCaught !");
		// 当出现异常就关闭连接
		e.getCause().printStackTrace();
		e.getChannel().close();
	}

}
