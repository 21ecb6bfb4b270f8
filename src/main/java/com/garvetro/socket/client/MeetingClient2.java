/*
 * Opens a single client connection to port 37374 on the local host, decoding frames with
 * MessageDecoder and handling them with MeetingClientHandler2, which registers on connect. The
 * connect is issued without waiting, and any setup exception is printed.
 */
package com.garvetro.socket.client;

import com.garvetro.socket.MessageDecoder;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class MeetingClient2 {

	public static void mainStart(String[] args) {
		NioClientSocketChannelFactory factory;
		try {
			// 定义一个Netty客户端的Channel工厂
			factory = new NioClientSocketChannelFactory(
					Executors.newCachedThreadPool(),
					Executors.newCachedThreadPool());
			// Client服务启动器
			ClientBootstrap bootstrap = new ClientBootstrap(factory);

			// 创建ChannelPipeline工厂
			bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
				// Runs for each new channel, giving it a fresh decoder since the decoder buffers
				// bytes per connection.
				public ChannelPipeline getPipeline() {
					// 创建需要的ChannelPipeline对象
					ChannelPipeline pipeline = Channels.pipeline(
							new MessageDecoder(), new MeetingClientHandler2());
					return pipeline;
				}
			});
			// 设置参数
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.setOption("keepAlive", true);
			// 连接服务端
			bootstrap.connect(new InetSocketAddress("127.0.0.1",
					37374));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
