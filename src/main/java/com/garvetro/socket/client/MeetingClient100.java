/*
 * Opens one hundred connections to the server_host and BIND_PORT values from Config, each with its
 * own MeetingClientHandler100, which registers on connect with a MAC taken from CommUtil.getUUID.
 */
package com.garvetro.socket.client;

import com.garvetro.socket.MessageDecoder;
import com.garvetro.socket.config.Config;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class MeetingClient100 {

	public static void main(String[] args) {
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
				// Called once per connection, so each channel gets a new MessageDecoder;
				// FrameDecoder keeps per-channel buffered bytes and cannot be shared.
				public ChannelPipeline getPipeline() {
					// 创建需要的ChannelPipeline对象
					ChannelPipeline pipeline = Channels.pipeline(
							new MessageDecoder(), new MeetingClientHandler100());
					return pipeline;
				}
			});
			// 设置参数
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.setOption("keepAlive", true);
			// 连接服务端
			for (int i = 0; i < 100; i++) {
				bootstrap.connect(new InetSocketAddress(Config.getInst().getValue("server_host"),
						Config.getInst().getIntValue(Config.BIND_PORT)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
