/*
 * Keeps one TCP connection to a server through a PyroNet selector and reports events to an Android
 * Handler. connect() blocks its caller in a loop until isRunning is cleared. Each pass of that
 * loop selects, writes at most one queued buffer and then sleeps. The listener frames incoming
 * bytes as a 0xAA byte, a length read from offset 1, a 0x55 byte and then the body, decodes each
 * body to a string and posts it. Once connected, a heartbeat thread queues an empty message every
 * 30 s. Any failure, drop or disconnect calls shutdown(), which ends both loops.
 */
package com.garvetro.socket.android;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garvetro.socket.exception.SocMsgDataJObjectException;
import com.garvetro.socket.message.SocMsgData;
import com.garvetro.socket.message.SocMsgDataImpl;
import com.garvetro.socket.message.SocMsgEmptyData;
import com.garvetro.socket.message.json.PadParam;
import com.garvetro.socket.message.json.base.SocMsgDataJson;
import com.garvetro.socket.message.json.requestbase.PadParamUp;
import com.garvetro.socket.messagecarrier.SocMsgUtil;
import com.garvetro.util.ByteUtil;
import com.garvetro.util.BytesBuffer;
import com.garvetro.util.SocMsgDataUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import jawnae.pyronet.PyroClient;
import jawnae.pyronet.PyroException;
import jawnae.pyronet.PyroSelector;
import jawnae.pyronet.events.PyroClientAdapter;

public class AndroidClient {

	private final static int VERSION_CODE_NOT_FOUND = -1;
	private final static String VERSION_NAME_NOT_FOUND = "VERSION_NAME_NOT_FOUND";

	/**
	 * A pass can wait up to SOCKET_SELECTOR_BLOCK_TIME in select and then sleep this long, so each
	 * queued buffer can wait up to about 600 ms behind the one before it.
	 */
	private final static int SOCKET_SELECTOR_SLEEP_TIME = 300;
	private final static int SOCKET_SELECTOR_BLOCK_TIME = 300;
	private final static int SOCKET_HEARTBEAT_TIME = 30 * 1000;

	private final static String tag = AndroidClient.class.getName();

	private String remoteIp;
	private int remotePort;
	private boolean isAutoReconnect;
	/**
	 * Shared by the connect loop, the heartbeat thread, the listener and addToWriteTask; only
	 * shutdown() or a failed connect clears it, and that stops both loops.
	 */
	private AtomicBoolean isRunning;

	/**
	 * Values of Message.what posted to the Handler; obj is a String in each case.
	 */
	public static final int SOC_CONNECTED = 9887;
	public static final int SOC_DISCONNECTED = 9886;
	public static final int SOC_RECEIVE_MESSAGE = 9885;

	private Handler mHandler;
	private Thread heartbeatThread = null;

	private Context context;

	private PadParam padParam = null;
	/**
	 * Concurrent because the heartbeat thread, listener callbacks and outside callers add to it
	 * while the connect loop polls it.
	 */
	private Queue<ByteBuffer> writeTaskQueue = new ConcurrentLinkedQueue<ByteBuffer>();
	private final SocMsgEmptyData hbData = new SocMsgEmptyData();

	private PyroClient client = null;
	private PyroClientAdapter pcAdapterListener = new PyroClientAdapter() {
		// Scratch copy of the 6-byte header, reused for every frame.
		private byte[] msgHeadByte = new byte[6];
		private BytesBuffer msgDataBuffer = new BytesBuffer(0);
		// Bytes received but not yet framed; kept across receivedData calls so a frame split over
		// several reads is joined.
		private BytesBuffer receivedDataBuffer = new BytesBuffer(0);

		@Override
		public void connectedClient(PyroClient client) {
			Log.i(tag, "in connecting!");
			// 判断连接成功
			if (AndroidClient.this.client.isDisconnected()) {
				if (client != null && client.isDisconnected()) {
					return;
				}
			}
			
			Log.i(tag, "connected is true!");
			// 发送终端参数
			if (padParam != null) {
				// Queued first, so the pad parameters are the first message written on this
				// connection.
				addToWriteTask(padParam);
			}

			handlerSendMessage(SOC_CONNECTED, "CLIENT CONNECTED SUCCESS!");
			// A fresh thread is built for each connection, since a Thread cannot be started twice.
			heartbeatThread = new Thread(heartBeatRunnable);
			heartbeatThread.start();
		}

		@Override
		public void receivedData(PyroClient client, ByteBuffer buffer) {

			Log.i(tag, "reveivedData,begin process...");
			int size = buffer.remaining();
			byte[] data = new byte[size];

			buffer.get(data);

			if (size == 0) {
				return;
			}

			// 完善Message buffer
			receivedDataBuffer.append(data, 0, size);

			// 长度不够,直接返回
			if (receivedDataBuffer.length() < 6) {
				return;
			}

			do {
				int flag = 0;

				// 取头信息
				msgHeadByte[0] = (byte) receivedDataBuffer.byteAt(0);
				msgHeadByte[1] = (byte) receivedDataBuffer.byteAt(1);
				msgHeadByte[2] = (byte) receivedDataBuffer.byteAt(2);
				msgHeadByte[3] = (byte) receivedDataBuffer.byteAt(3);
				msgHeadByte[4] = (byte) receivedDataBuffer.byteAt(4);
				long body_len = ByteUtil.bytesToInt(msgHeadByte, 1);
				msgHeadByte[5] = (byte) receivedDataBuffer.byteAt(5);

				// Both marker bytes must match and the length must fit in an int with the header
				// added; anything else is treated as corrupt and closes the connection.
				if (msgHeadByte[0] == (byte) 0xAA && msgHeadByte[5] == 0x55
						&& body_len >= 0 && body_len <= Integer.MAX_VALUE - 6) {

					int allLen = receivedDataBuffer.length();
					// flag is always 0 here, so the body starts at index 6; e.g. body_len 3 gives
					// skip_len 9, and with 10 bytes buffered one byte is carried over.
					int skip_len = flag + 6 + (int) body_len;

					if (allLen < skip_len) {
						// Incomplete frame: keep the bytes and wait for the next read.
						return;
					}

					byte[] bytes = receivedDataBuffer.toByteArray();
					msgDataBuffer.append(bytes, flag + 6, (int) body_len);

					String jsonStr = "";
					try {
						jsonStr = SocMsgUtil.toString(msgDataBuffer
								.toByteArray());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						shutdown();
						return;
					}
					handlerSendMessage(SOC_RECEIVE_MESSAGE, jsonStr);

					msgDataBuffer.clear();
					// The buffer is rebuilt from the bytes after this frame, so the next frame
					// starts at index 0 on the next pass.
					receivedDataBuffer.clear();

					// 在BUFF中抽取一条消息
					byte[] remainDataBuffer = new byte[allLen-skip_len];
					System.arraycopy(bytes, skip_len,
							remainDataBuffer, 0, allLen-skip_len);
					
					receivedDataBuffer.append(remainDataBuffer, 0, remainDataBuffer.length);
				} else {

					Log.i(tag, "Message disorder exception!");
					shutdown();
					return;
				}

				// With 6 or more bytes left, the loop parses another frame; a shorter remainder,
				// such as the 1 byte in the example, stays buffered.
				if (receivedDataBuffer.length() >= 6) {
					flag = 1;
				}

				// 如果又找到了首尾，说明buffer中存在下一条消息，循环继续
				// 如果没找到第二条（或更多）消息，则跳出循环
				if (flag != 1) {
					break;
				}
			} while (true);

		}

		// Failing to connect, a dropped link and a normal disconnect all end in shutdown(), which
		// stops the connect loop and so leads to SOC_DISCONNECTED.
		@Override
		public void unconnectableClient(PyroClient client) {
			super.unconnectableClient(client);
			Log.i(tag, "unconnectableClient");
			shutdown();
		}

		@Override
		public void droppedClient(PyroClient client, IOException e) {
			super.droppedClient(client, e);
			Log.i(tag, "droppedClient!");
			shutdown();
		}

		@Override
		public void disconnectedClient(PyroClient client) {
			super.disconnectedClient(client);
			Log.i(tag, "disconnectedClient!");
			shutdown();
		}

	};

	private Runnable heartBeatRunnable = new Runnable() {

		@Override
		public void run() {
			// shutdown() clears isRunning before interrupting, so the interrupted sleep is
			// followed by one rejected enqueue and then the loop exits.
			while (isRunning.get()) {
				try {
					Thread.sleep(SOCKET_HEARTBEAT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				addToWriteTask(hbData);
			}
		}
	};

	/**
	 * Only builds state; nothing connects until connect() is called.
	 */
	public AndroidClient(String remoteIp, int remotePort, Handler mHandler,
			Context context, String mac) {
		initAndroidClient(remoteIp, remotePort, mHandler, context, mac);
	}

	private void initAndroidClient(String remoteIp, int remotePort,
			Handler mHandler, Context context, String mac) {
		this.context = context;
		this.mHandler = mHandler;
		this.remoteIp = remoteIp;
		this.remotePort = remotePort;
		this.isAutoReconnect = true;
		this.isRunning = new AtomicBoolean(false);

		// An unstarted thread, so shutdown() has a thread to interrupt even when no connection was
		// made.
		heartbeatThread = new Thread(heartBeatRunnable);

		// This PadParam is queued on every successful connect and carries the given MAC and this
		// app's version name and code.
		padParam = new PadParam();
		PadParamUp p = new PadParamUp();
		p.setMac(mac);
		p.setVname(getVersionName());
		p.setVcode(getVersionCode());
		padParam.setPadParamUp(p);

	}

	/**
	 * Blocks the calling thread until shutdown() clears isRunning, then posts SOC_DISCONNECTED;
	 * throws if a live connection exists or the connect call fails.
	 */
	public synchronized void connect() throws Exception {

		if (this.isRunning()) {
			Log.i(tag, "Client thread is running !");
			throw new Exception("Client thread is running!");
		}

		PyroSelector selector = new PyroSelector();

		InetSocketAddress addr = new InetSocketAddress(this.remoteIp,
				this.remotePort);

		/* begin connect */
		isRunning.set(true);

		// The flag was set just above so that listener callbacks and addToWriteTask see a running
		// client; an IOException below clears it again.
		Log.i(tag, "connecting server......");

		try {
			client = selector.connect(addr);
			client.setKeepAlive(true);
			client.setTcpNoDelay(true);
			client.setEagerWrite(true);
		} catch (IOException e) {
			e.printStackTrace();
			isRunning.set(false);
			throw e;
		}

		client.addListener(pcAdapterListener);
		while (this.isRunning.get()) {
			selector.select(SOCKET_SELECTOR_BLOCK_TIME);

			// Writes at most one buffer per pass, and only while connected; anything else stays
			// queued.
			if (!client.isDisconnected() && writeTaskQueue != null
					&& !writeTaskQueue.isEmpty()) {
				ByteBuffer data = writeTaskQueue.poll();
				Log.i(tag, "before client.write(data)");
				client.write(data);
				Log.i(tag, "after client.write(data)");
			}
			try {
				Thread.sleep(SOCKET_SELECTOR_SLEEP_TIME);
			} catch (Exception e) {
			}

		}

		// notify handler that the client disconnected
		this.handlerSendMessage(SOC_DISCONNECTED, "Client Socket Disconnected!");
	}

	/**
	 * Needs client and heartbeatThread to be non-null; the constructor supplies the thread, and
	 * the listener only calls this after connect() has set client.
	 */
	private void shutdown() {
		this.isAutoReconnect = false;
		this.isRunning.set(false);
		this.client.shutdown();
		this.heartbeatThread.interrupt();
	}

	/**
	 * Posts asynchronously; the Handler runs the message on its own looper thread.
	 */
	private void handlerSendMessage(int what, Object obj) {
		Message msg = mHandler.obtainMessage(what);
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	private String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) this.context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * Formats each interface's hardware address as colon-separated uppercase hex, keeps the last
	 * one named wlan0 and strips the colons, e.g. bytes 0x0A 0x1B give 0A1B; returns null when no
	 * wlan0 interface has an address.
	 */
	public static String getMacAddress() throws SocketException {
		String macSerial = null;
		Enumeration<NetworkInterface> interfaces = NetworkInterface
				.getNetworkInterfaces();
		Log.d("TEST_BUG", " interfaceName = " + interfaces);
		while (interfaces.hasMoreElements()) {
			NetworkInterface netWork = interfaces.nextElement();
			byte[] by = netWork.getHardwareAddress();
			if (by == null || by.length == 0) {
				continue;
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : by) {
				builder.append(String.format("%02X:", b));
			}
			if (builder.length() > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			String mac = builder.toString();
			Log.d("TEST_BUG", "interfaceName=" + netWork.getName() + ", mac="
					+ mac);
			if (netWork.getName().equals("wlan0")) {
				Log.d("TEST_BUG",
						" interfaceName =" + netWork.getName() + ", mac="
								+ mac);
				macSerial = mac;
			}
		}
		if (macSerial != null) {
			macSerial = macSerial.replace(":", "");
		}
		return macSerial;
	}

	/**
	 * Falls back to VERSION_NAME_NOT_FOUND when this package cannot be looked up.
	 */
	private String getVersionName() {
		try {
			PackageInfo packageInfo = this.context.getPackageManager()
					.getPackageInfo(this.context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return VERSION_NAME_NOT_FOUND;
		}
	}

	/**
	 * Falls back to VERSION_CODE_NOT_FOUND when this package cannot be looked up.
	 */
	private int getVersionCode() {
		try {
			PackageInfo packageInfo = this.context.getPackageManager()
					.getPackageInfo(this.context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return VERSION_CODE_NOT_FOUND;
		}
	}

	/**
	 * True only when the flag is set and a client exists that is not disconnected.
	 */
	public boolean isRunning() {
		if (!this.isRunning.get() || this.client == null
				|| this.client.isDisconnected()) {
			return false;
		}
		return true;
	}

	/**
	 * Converts the JSON object through SocMsgDataUtil, then takes the same path as the SocMsgData
	 * overload; returns false if the conversion fails.
	 */
	public boolean addToWriteTask(SocMsgDataJson sm) {
		SocMsgDataImpl smdi = null;

		try {
			smdi = SocMsgDataUtil.toSocMsgData(sm);
		} catch (SocMsgDataJObjectException e) {
			e.printStackTrace();
			return false;
		}

		return addToWriteTask(smdi);
	}

	/**
	 * Frames the data into bytes with SocMsgUtil; returns false if encoding fails.
	 */
	public boolean addToWriteTask(SocMsgData smdi) {

		byte[] dataBytes;

		try {
			dataBytes = SocMsgUtil.wrapSocMsgDataToBytes(smdi);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return false;
		}

		return addToWriteTask(dataBytes);
	}

	/**
	 * Rejects data before a client exists or after shutdown; otherwise it queues the data for the
	 * connect loop, so true means queued, not sent.
	 */
	private boolean addToWriteTask(byte[] sendData) {
		if (client == null) {
			Log.i(tag, "client is null");
			return false;
		}

		if (!this.isRunning.get()) {
			Log.i(tag, "client's thread is not running !");
			return false;
		}

		try {
			ByteBuffer dataBuffer = ByteBuffer.wrap(sendData);
			writeTaskQueue.add(dataBuffer);
		} catch (PyroException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
