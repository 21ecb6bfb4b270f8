/*
 * Connects one client to the configured bind_port on the local host and then sends an empty
 * message every five seconds for as long as the process runs. The pipeline decodes frames with
 * MessageDecoder and hands the strings to MeetingClientHandler, which registers on connect.
 */
package com.garvetro.socket.client;

import com.garvetro.socket.BaseNettyHelper;
import com.garvetro.socket.MessageDecoder;
import com.garvetro.socket.config.Config;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class MeetingClient {

	/**
	 * Shared configuration instance, read here only for the port.
	 */
	private static Config config = Config.getInst();

	public MeetingClient() {
		super();
	}

	public static void mainStart(String[] args) {
		NioClientSocketChannelFactory factory;
		try {
			// 读取相关端口配置信息
			int port = config.getIntValue("bind_port");
			// 定义一个Netty客户端的Channel工厂
			factory = new NioClientSocketChannelFactory(
					Executors.newCachedThreadPool(),
					Executors.newCachedThreadPool());
			// Client服务启动器
			ClientBootstrap bootstrap = new ClientBootstrap(factory);

			// 创建ChannelPipeline工厂
			bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
				public ChannelPipeline getPipeline() {
					// 创建需要的ChannelPipeline对象
					ChannelPipeline pipeline = Channels.pipeline(
							new MessageDecoder(), new MeetingClientHandler());
					return pipeline;
				}
			});
			// 设置参数
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.setOption("keepAlive", true);
			// 连接服务端
			ChannelFuture cf = bootstrap.connect(new InetSocketAddress("127.0.0.1",
					port));
			// connect returns at once; the four-second pause gives the connection time to complete
			// before the channel is written to.
			Thread.sleep(4000);
			Channel channel = cf.getChannel();
			BaseNettyHelper bnHelper = new BaseNettyHelper();
			// The loop only ends when a send or sleep throws, and the catch below then prints the
			// exception.
			while (true) {
				bnHelper.sendSocMsgEmptyData(channel);
				Thread.sleep(5000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
