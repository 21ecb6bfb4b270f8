/*
 * Keeps one TCP connection to a push server and frames messages in both directions. connect blocks
 * its caller in a loop that polls a shared write queue and sends one buffer per pass until
 * isRunning is cleared, then posts SOC_DISCONNECTED. After each connect the listener queues the
 * device parameters and starts a heartbeat thread that queues an empty message every 30 seconds.
 * Incoming bytes are cached, split into frames with a 6-byte header and posted to the Handler.
 * Failures, drops, disconnects and framing errors all call shutdown, which ends both loops.
 */
package com.garvetro.meetingnettypush;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garvetro.socket.exception.SocMsgDataJObjectException;
import com.garvetro.socket.message.data.SocMsgData;
import com.garvetro.socket.message.data.SocMsgEmptyData;
import com.garvetro.socket.message.data.json.PadParam;
import com.garvetro.socket.message.data.json.base.SocMsgDataJson;
import com.garvetro.socket.message.data.json.requestbase.PadParamUp;
import com.garvetro.socket.messagecarrier.SocMsgUtil;
import com.garvetro.socket.messagedatautil.SocMsgDataUtil;
import com.garvetro.socket.util.BytesBuffer;
import com.test.Connection;
import com.test.ConnectionListener;
import com.test.Connector;
import com.test.WriteQueueException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * async的client
 *
 */

public class Client {
    /* netty */
    private static final String tag = "netty";
    /**
     * Fallbacks returned by the version getters when the package lookup fails.
     */
    private static final int VERSION_CODE_NOT_FOUND = -1;
    private static final String VERSION_NAME_NOT_FOUND = "VERSION_NAME_NOT_FOUND";
    /* 当前客户端写入任务时的忙时等待 */
    private static final int SOCKET_SELECTOR_BLOCK_TIME = 100;// 毫秒
    /* 睡眠时间 */
    private static final int SOCKET_SELECTOR_SLEEP_TIME = 300;// 毫秒
    /* 客户端心跳发送线程睡眠时间 */
    private static final int SOCKET_HEARTBEAT_TIME = 30000;// 毫秒

    private String remoteIp;
    private int remotePort;
    private boolean isAutoReconnect;
    /**
     * Shared by the connect loop, the heartbeat thread and every enqueue; clearing it stops all
     * three.
     */
    private AtomicBoolean isRunning;
    private Context context;
    /* 心跳相关 */
    private Thread heartbeatThread = null;//心跳发送线程
    /* 平板param */
    private PadParam padParam = null;//平板param，每次连接成功后都要发送一次

    /* socket写（发送至服务器）的任务队列 */
    private Queue<ByteBuffer> writeTaskQueue = new ConcurrentLinkedQueue<>();
    /* 心跳 */
    private final SocMsgEmptyData hbData = new SocMsgEmptyData();
    /**
     * Null until connector.connect returns; the enqueue methods refuse messages while it is null.
     */
    private Connection client = null;// 客户端


    /**
     * What codes posted to mHandler; obj carries a status String, a JSON String or, for voice, a
     * byte array.
     */
    public static final int SOC_CONNECTED = 9887;
    public static final int SOC_DISCONNECTED = 9886;
    public static final int SOC_RECEIVE_MESSAGE = 9885;
    public static final int SOC_RECEIVE_VOICE_MESSAGE = 9881;

    private Handler mHandler;

    /**
     * @param socServerIP      服务端IP
     * @param socPort          服务端侦听的port
     * @param mHandler         用于通知连接状态与收到的消息
     * @param context          用于建立SOCKET连接系统的资源
     * @param deviceSerialCode 设备序列号
     */

    public Client(String socServerIP, int socPort,
                  Handler mHandler, Context context, String deviceSerialCode) {
        initClient(socServerIP, socPort,
                mHandler, context, deviceSerialCode);

    }

    /**
     * The heartbeat Thread made here is not started; onConnectedSuccess replaces it. padParam is
     * built once and queued again after every connection.
     */
    private void initClient(String socServerIP, int socPort,
                            Handler mHandler, Context context, String deviceSerialCode) {
        this.context = context;
        this.mHandler = mHandler;
        remoteIp = socServerIP;
        remotePort = socPort;
        this.isAutoReconnect = true;
        this.isRunning = new AtomicBoolean(false);
        this.heartbeatThread = new Thread(heartbeatRunn);
        padParam = new PadParam();
        PadParamUp padParamUp = new PadParamUp();
        {
            padParamUp.setMac(deviceSerialCode );
            padParamUp.setVname(getVersionName());
            padParamUp.setVcode(getVersionCode());
            padParam.setParamUp(padParamUp);
        }
    }

    /**
     * 连接至服务器，该方法将是阻塞的，所以需要写到线程当中。
     *
     * @throws Exception 连接异常
     */
    public synchronized void connect() throws Exception {
        // connect is synchronized, so a second caller waits until the running loop ends instead of
        // racing this check.
        if (isRunning()) {
            Log.i(tag, "Client thread is running!");
            throw new Exception("Client thread is running!");
        }
        Connector connector = new Connector();
        InetSocketAddress remote = new InetSocketAddress(remoteIp,
                remotePort);
        // The flag is set before connecting because addToWriteTask refuses messages while it is
        // off.
        isRunning.set(true);
        Log.i(tag, "connecting...");
        try {
            client = connector.connect(remote);
            // 连接成功
            client.setNotifyOnConnect(true);
            // 异常时抛出队列
            client.setNotifyOnException(true);
            // 客户端断开连接时抛出队列
            client.setNotifyOnDisconnect(true);
        } catch (IOException e) {
            Log.i(tag, "IOException...");
            // On failure the flag is reset and the exception rethrown; SOC_DISCONNECTED is not
            // posted on this path.
            isRunning.set(false);
            throw e;
        }
        // 添加连接状态监听（连接成功、关闭等）
        client.setConnectionListener(connectStateListener);
        // Each pass waits up to 100 ms in select and then sleeps 300 ms, so about 400 ms per pass;
        // at one buffer per pass, ten queued messages take about four seconds to send.
        while (isRunning.get()) {
            // 睡眠
            connector.select(SOCKET_SELECTOR_BLOCK_TIME);
            if (!client.isClosed()) {
                // 2、写数据
                // 2.1写数据时，先看写线程是否 就绪状态
                // 2.2 将写任务队列中的数据取出来，如果队列不为空，则进行发送
                if (writeTaskQueue != null && !writeTaskQueue.isEmpty()) {
                    ByteBuffer msg = writeTaskQueue.poll();
                    client.write(msg);
                }
            }
            try {
                Thread.sleep(SOCKET_SELECTOR_SLEEP_TIME);
            } catch (Exception e) {
                // 忽略睡眠中断
            }
        }
        // Reached only after shutdown clears the flag, whether close asked for it or a listener
        // callback triggered it.
        notifyHandlerSendMessage(SOC_DISCONNECTED, "CLIENT_DISCONNECTED");
    }


    /**
     * @return 返回从mainifest中读取到versionName
     */
    private String getVersionName() {
        // Stays VERSION_NAME_NOT_FOUND when the lookup throws NameNotFoundException.
        String versionName = VERSION_NAME_NOT_FOUND;
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * @return 返回从mainifest中读取到versionCode
     */
    private int getVersionCode() {
        int versionCode = VERSION_CODE_NOT_FOUND;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 关闭该连接。
     */
    public void close() {
        shutdown();
    }

    /**
     * Clearing the flag ends the connect loop and the heartbeat loop; the interrupt wakes the
     * heartbeat from its sleep, its last enqueue is refused because the flag is off, and the
     * thread exits.
     */
    private void shutdown() {
        isAutoReconnect = false;
        isRunning.set(false);
        heartbeatThread.interrupt();
        if (client != null) {
            client.close();
        }
    }
    // 心跳发送线程

    private Runnable heartbeatRunn = new Runnable() {
        @Override
        public void run() {
            while (isRunning.get()) {
                try {
                    // The first heartbeat is queued 30 seconds after connecting, not at once.
                    Thread.sleep(SOCKET_HEARTBEAT_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                addToWriteTask(hbData);

            }
        }
    };

    /**
     * @return 当前客户端的状态，true：客户端启动中，flase：客户端已停止
     */
    public boolean isRunning() {
        // True only while the flag is set, a Connection exists and it is not closed.
        if (isRunning.get() && client != null && !client.isClosed()) {
            return true;
        } else {
            return false;
        }
    }


    private ConnectionListener connectStateListener = new ConnectionListener() {

        // Bytes received but not yet parsed; kept across callbacks so a frame split over several
        // reads is put back together.
        private BytesBuffer receivedCacheData = new BytesBuffer(0);
        @Override
        public void onConnectedSuccess(Connection connection) {
            Log.i(tag, "connected is true!");
            // Queued before the heartbeat thread starts, so the device parameters are the first
            // message on each connection.
            if(padParam != null)
                addToWriteTask(padParam);
            notifyHandlerSendMessage(SOC_CONNECTED, "CLIENT_CONNECTED");
            // A new Thread each time, since a Thread that has run cannot be started again.
            heartbeatThread = new Thread(heartbeatRunn);
            heartbeatThread.start();
        }

        @Override
        public void onReceivedData(Connection connection, ByteBuffer byteBuffer) {
            Log.i(tag, "received data [" + byteBuffer.toString() + "]");
            if(checkDataValidity(byteBuffer)) {// 数据有效性验证
                // 拆包
                try {
                    parseDataPacket();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * 解析、转换数据包，使其能够被上层应用解析
         */
        private void parseDataPacket() throws UnsupportedEncodingException {
            // Frame layout: a start byte that must be -86, a 4-byte big-endian length, a flag
            // byte, then that many payload bytes. Each pass copies the whole cache into a new
            // buffer.
            while(true) {

                ByteBuffer dataBuffer = ByteBuffer.allocate(receivedCacheData.length());
                dataBuffer.put(receivedCacheData.toByteArray());
                dataBuffer.rewind();
                //start 设置包头、长度、flag（为了拆包）
                byte startChar = dataBuffer.get();// pt
                int messageDataLength = dataBuffer.getInt();// ml
                byte flag = dataBuffer.get();// flag
                //end 设置包头、长度、flag
                // 判断是否为包头
                if(startChar != -86 || messageDataLength < 0){
                    // A wrong start byte or a negative length means the stream is out of step; the
                    // cache is kept and shutdown drops the connection.
                    Log.i(tag, "Messge disorder exception !");
                    shutdown();// 需要关闭客户端，重新连接
                    break;
                }
                // An incomplete payload leaves the cache as it is; the next onReceivedData appends
                // to it and parsing starts again from its first byte.
                if (dataBuffer.remaining() < messageDataLength) {
                    // 如果数据长度还不够，直接返回，等待下一次接收。
                    break;// 跳出当前循环，等待下一包的到来
                }
                // 原始数据转换bye[]
                byte [] data = new byte[messageDataLength];
                dataBuffer.get(data, 0, data.length);
                // Flag 85 payloads are decoded to text and posted as messages, flag 102 payloads
                // are posted as raw bytes, and a payload with any other flag is consumed and
                // dropped.
                if (flag == 85) {// 结构化数据
                    String jsonMsg = SocMsgUtil.toString(data);
                    if(checkJsonResultValidity(jsonMsg)) {// 如果消息有问题，不通知
                        notifyHandlerSendMessage(SOC_RECEIVE_MESSAGE, jsonMsg);
                    }
                } else if (flag == 102) {// 语音数据
                    notifyHandlerSendMessage(SOC_RECEIVE_VOICE_MESSAGE, data);
                }
                // The cache is replaced by the bytes after this frame. Example: 20 cached bytes
                // with length 10 use 16 and keep 4; fewer than 6 remain, so the loop stops and
                // waits for more.
                receivedCacheData.clear();
                if(dataBuffer.hasRemaining()) {
                    byte[] leftData = new byte[dataBuffer.remaining()];
                    dataBuffer.get(leftData, 0, leftData.length);
                    receivedCacheData.append(leftData, 0, leftData.length);

                }
                if (!isStillHaveUnresolvedData(receivedCacheData)) {
                    break;// 跳出当前循环，等待下一包的到来
                }
            }
        }

        /**
         * 验证是否还有未处理完的数据包
         * @param receivedCacheData 缓存的数据
         * @return 缓存中至少还有一个包头时为true
         */
        private boolean isStillHaveUnresolvedData(BytesBuffer receivedCacheData) {
            // Six bytes is one whole header: start byte, int length and flag.
            if(receivedCacheData.length() >= 6)
                return true;
            else
                return false;
        }

        /**
         * json验证
         * @param jsonMsg 需要验证的json
         * @return  true-通过，false-不通过
         */
        private boolean checkJsonResultValidity(String jsonMsg) {
            // Empty results are not posted: null, the empty string and an empty JSON object are
            // rejected.
            if (jsonMsg == null || "".equals(jsonMsg) || "{}".equals(jsonMsg)) {
                return false;
            } else {
                return true;
            }
        }

        /**
         * 拆包操作（空实现）
         */
        private void unpacking() {

        }

        /**
         * 验证缓存的临时收到的数据的有效性
         */
        private boolean checkDataValidity(ByteBuffer receivedData) {
            //将接收到的数据暂时缓存
            byte[] cache = new byte[receivedData.remaining()];
            // Drains the received buffer and appends it to the cache; returns false while less
            // than a header is cached, so parsing waits.
            receivedData.get(cache);
            receivedCacheData.append(cache, 0, cache.length);
            // 不足一个包头长度时不处理
            if(receivedCacheData.length() < 6)
                return false;
            return true;
        }

        // Each of these three callbacks calls shutdown, which makes the connect loop exit and post
        // SOC_DISCONNECTED.
        @Override
        public void onConnectedFailed(Connection connection) {
            super.onConnectedFailed(connection);
            Log.i(tag, "onConnectedFailed");
            shutdown();
        }

        @Override
        public void onDroppedConnection(Connection connection, IOException e) {
            super.onDroppedConnection(connection, e);
            Log.i(tag, "onDroppedConnection!");
            shutdown();
        }

        @Override
        public void onDisconnected(Connection connection) {
            super.onDisconnected(connection);
            Log.i(tag, "onDisconnected!");
            shutdown();
        }
    };
    /**
     * 通过写队列将数据异步发送出去
     *
     * @param message 待发送的数据
     * @return true, 为成功加入写任务，false，则为失败
     */
    public boolean addToWriteTask(SocMsgDataJson message) {
        // Converts the JSON object to SocMsgData and then to wrapped bytes; returns false if
        // either conversion throws.
        SocMsgData socMsgData;
        try {
            socMsgData = SocMsgDataUtil.toSocMsgData(message);
        } catch (SocMsgDataJObjectException e) {
            e.printStackTrace();
            return false;
        }
        return addToWriteTask(socMsgData);
    }

    /**
     * 通过写队列将数据异步发送出去
     *
     * @param message 待发送的数据
     * @return true, 为成功加入写任务，false，则为失败
     */
    public boolean addToWriteTask(SocMsgData message) {
        // 将数据封装成约定格式
        byte[] b;
        try {
            b = SocMsgUtil.wrapToBytes(message);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return addToWriteTask(b);

    }

    /**
     * 通过写队列将数据异步发送出去
     *
     * @param b 所有类型传输到服务端中，都认为是结构化数据，这些数据需要转换为byte[]
     * @return true, 为成功加入写任务，false，则为失败
     */
    private boolean addToWriteTask(byte[] b) {
        // Messages are refused before connect starts and after shutdown, so nothing collects in
        // the queue between connections.
        if (client == null) {
            Log.i(tag, "client is null !");
            return false;
        }
        // 客户端处于停止状态
        if (!isRunning.get()) {
            Log.i(tag, "client's thread is not running !");
            return false;
        }
        // 将得到的消息添加到写队列，等待被发送出去。
        try {
            // The concurrent queue takes adds from the heartbeat thread, the listener and callers
            // while the connect loop polls it, with no extra locking.
            writeTaskQueue.add(ByteBuffer.wrap(b));// 已经添加，不能再进行释放操作
            return true;
        } catch (WriteQueueException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过写队列将数据异步发送出去
     * @param b 待发送的数据
     * @return true, 为成功加入写任务，false，则为失败
     */
    public boolean addToWriteTask(ByteBuffer b) {
        if (client == null) {
            Log.i(tag, "client is null !");
            return false;
        }
        // 客户端处于停止状态
        if (!isRunning.get()) {
            Log.i(tag, "client's thread is not running !");
            return false;
        }
        // 将得到的消息添加到写队列，等待被发送出去。
        try {
            writeTaskQueue.add(b);// 已经添加，不能再进行释放操作
            return true;
        } catch (WriteQueueException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * mHandler must be non-null; the message is handled on the Handler's own thread.
     */
    private void notifyHandlerSendMessage(int what, Object obj){
        Message msg = mHandler.obtainMessage(what);
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

}
