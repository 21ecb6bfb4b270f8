/*
 * Connects one client to the configured bind_port on the local host, registering through
 * MeetingClientHandlerBc, then runs two loops: a background thread turns each console line into a
 * ServerBroadCast sent to the server, and the starting thread sends an empty message every six
 * seconds. Both loops write to the same channel through the shared static BaseNettyHelper.
 */
package com.garvetro.socket.client;

import com.garvetro.socket.BaseNettyHelper;
import com.garvetro.socket.MessageDecoder;
import com.garvetro.socket.config.Config;
import com.garvetro.socket.exception.SocMsgDataJObjectException;
import com.garvetro.socket.message.data.json.ServerBroadCast;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.apache.log4j.Logger;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class MeetingClientBcFc {

	private static final Logger logger = Logger
			.getLogger(MeetingClientBcFc.class);

	/**
	 * Static so the anonymous console thread and mainStart share one helper and one config.
	 */
	private static BaseNettyHelper bnHelper = new BaseNettyHelper();
	private static Config config = Config.getInst();

	/**
	 * 用于广播的客户端 从命令行接收参数 根据参数的情况发送配置信息给平板
	 */
	public MeetingClientBcFc() {
		super();
	}

	public static void mainStart(String[] args) {
		NioClientSocketChannelFactory factory;
		Channel channel;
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
							new MessageDecoder(), new MeetingClientHandlerBc());
					return pipeline;
				}
			});
			// 设置参数
			bootstrap.setOption("tcpNoDelay", true);
			bootstrap.setOption("keepAlive", true);
			// 连接服务端
			ChannelFuture cf = bootstrap.connect(new InetSocketAddress("127.0.0.1",
					port));
			// The channel object exists before the connect finishes; the three-second pause lets
			// it connect before either loop writes.
			channel = cf.getChannel();
			Thread.sleep(3000);
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (true) {
						try {
							InputStreamReader is = new InputStreamReader(
									System.in);
							BufferedReader br = new BufferedReader(is);
							String read = br.readLine();
							read = read.trim();
							// The first token is the message text; e.g. "hello 2 0 10" sets group
							// 2, start 0, length 10, while any token count other than four leaves
							// all three at 0.
							String[] split = read.split(" ");
							if (split == null || split.length < 1) {
								logger.info("Input illegal !");
								break;
							}
							String str = split[0];
							int groupId = 0;
							int start = 0;
							int length = 0;
							if (split.length == 4) {

								groupId = Integer.parseInt(split[1]);
								start = Integer.parseInt(split[2]);
								length = Integer.parseInt(split[3]);
							}
							ServerBroadCast sbc = new ServerBroadCast();
							sbc.setBroadCastMsg(str);

							sbc.setGroupId(groupId);
							sbc.setStart(start);
							sbc.setLength(length);
							// The listener only logs whether the write succeeded; the loop moves
							// on to the next line without waiting for it.
							bnHelper.writeObject(channel, sbc).addListener(
									new ChannelFutureListener() {

										@Override
										public void operationComplete(
												ChannelFuture future)
												throws Exception {
											if (future.isSuccess()) {
												logger.info("string send to server!");
											} else {
												logger.error("String send to server failed!");
											}
										}
									});
						} catch (IOException e) {
							e.printStackTrace();
						} catch (SocMsgDataJObjectException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							// A non-numeric group, start or length logs and continues with the
							// next line instead of ending the thread.
							logger.info("Input illegal !");
						}
					}

				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here on setup failure also keeps channel definitely assigned for the loop
			// below.
			return;
		}
		// Send or sleep failures are swallowed, so this loop keeps running indefinitely.
		while (true) {
			try {
				bnHelper.sendSocMsgEmptyData(channel);
				Thread.sleep(6000);
			} catch (Exception e) {

			}
		}

	}
}
