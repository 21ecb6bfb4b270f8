package com.garvetro.socket.client;

import com.garvetro.socket.exception.SocMsgDataJObjectException;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;

import java.io.UnsupportedEncodingException;

/**
 * Per-connection handler used by the hundred-connection client: registers on connect, prints and
 * dispatches each decoded string through MeetingClientHelper, and closes the channel on errors.
 * Output goes to standard out.
 */
public class MeetingClientHandler100 extends SimpleChannelHandler {

	private MeetingClientHelper mcHelper = new MeetingClientHelper();

	public MeetingClientHandler100() {
		super();
	}

	// 当连接到服务端的时候触发，发送平板上线注册
	@Override
	public void channelConnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws SocMsgDataJObjectException,
			UnsupportedEncodingException, Exception {
		super.channelConnected(ctx, e);
		// Registers with the value from CommUtil.getUUID as its MAC instead of one of the fixed
		// MACs the other handlers use.
		mcHelper.padOnlineRegisterUuid(ctx);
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
		// Closing on any exception ends the connection, which then triggers channelClosed above.
		e.getChannel().close();
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		// MessageDecoder precedes this handler, so the message is a String.
		String msg = (String) e.getMessage();
		System.out.println("[client-slave] rec:" + msg);
		mcHelper.processMsg(ctx, msg);
	}

}
