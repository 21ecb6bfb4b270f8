// Stand-in meeting server, push side: the TCP server the pads (meetingnettypush.Client) and the
// desktop tools (com.garvetro.socket.client) connect to, built on the project's own
// BaseNettyHelper and MessageDecoder over Netty 3. Loopback only.
package standin.server;

import com.garvetro.socket.BaseNettyHelper;
import com.garvetro.socket.message.data.SocMsgDataImpl;
import com.garvetro.socket.message.data.json.AppError;
import com.garvetro.socket.message.data.json.ClientStatus;
import com.garvetro.socket.message.data.json.MasterCancel;
import com.garvetro.socket.message.data.json.MasterRegister;
import com.garvetro.socket.message.data.json.MasterScreen;
import com.garvetro.socket.message.data.json.PadParam;
import com.garvetro.socket.message.data.json.ServerBroadCast;
import com.garvetro.socket.message.data.json.ServerCommand;
import com.garvetro.socket.message.data.json.SlaveCancel;
import com.garvetro.socket.message.data.json.base.PadStatus;
import com.garvetro.socket.message.data.json.base.SocMsgDataJson;
import com.garvetro.socket.message.data.json.requestbase.FileStatus;
import com.garvetro.socket.message.data.json.requestbase.MasterCancelEcho;
import com.garvetro.socket.message.data.json.requestbase.MasterRegisterEcho;
import com.garvetro.socket.message.data.json.requestbase.PadParamDown;
import com.garvetro.socket.message.data.json.requestbase.PadParamUp;
import com.garvetro.socket.message.data.json.requestbase.ServerCommandDown;
import com.garvetro.socket.message.data.json.requestbase.SlaveCancelDown;
import com.garvetro.socket.messagecarrier.SocMsgUtil;
import com.garvetro.socket.messagedatautil.DataType;
import com.garvetro.socket.messagedatautil.SocMsgDataUtil;
import com.garvetro.socket.MessageDecoder;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Accepts pads, answers their PadParam from the pads data set, makes one pad of a group its
 * master and relays its screen (MasterScreen) and its cancel (as SlaveCancel) to the others,
 * relays ServerBroadCast from a tool to the pads, and sends the commands typed on the console.
 * Nothing goes back to the pad it came from unless it is the answer.
 */
public class PushServer extends BaseNettyHelper {

    private final String host;
    private final int wantedPort;
    private final Properties known;
    private final int defaultGroup;
    private final List<Pad> pads = new CopyOnWriteArrayList<>();
    /** group -> MAC of its master; kept while the master is away, so it can come back. */
    private final Map<Integer, String> masters = new ConcurrentHashMap<>();
    /** group -> the file its master shows. */
    private final Map<Integer, FileStatus> screens = new ConcurrentHashMap<>();
    private final AtomicLong pushItemIds = new AtomicLong();
    private ChannelGroup channels;
    private ServerBootstrap bootstrap;
    private int port;

    /** One connection; mac is null until it sends PadParam. */
    static class Pad {
        final Channel channel;
        String mac;
        int groupId;
        boolean permitMaster;
        String status = ClientStatus.ONLINE;

        Pad(Channel channel) {
            this.channel = channel;
        }
    }

    /**
     * @param known        MAC -> "groupId,isPermitMaster" (stubs/data/push-pads.properties)
     * @param defaultGroup the group of a pad the data set does not list
     */
    public PushServer(String host, int port, Properties known, int defaultGroup) {
        this.host = host;
        this.wantedPort = port;
        this.known = known;
        this.defaultGroup = defaultGroup;
    }

    public synchronized void start() {
        channels = new DefaultChannelGroup("push");
        bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
        bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
            public ChannelPipeline getPipeline() {
                return Channels.pipeline(new MessageDecoder(), new PadHandler());
            }
        });
        bootstrap.setOption("child.tcpNoDelay", true);
        Channel server = bootstrap.bind(new InetSocketAddress(host, wantedPort));
        channels.add(server);
        port = ((InetSocketAddress) server.getLocalAddress()).getPort();
        log("listening on " + host + ":" + port);
    }

    /** Closes every connection and the listening socket. */
    public synchronized void stop() {
        if (bootstrap == null) {
            return;
        }
        channels.close().awaitUninterruptibly();
        bootstrap.releaseExternalResources();
        bootstrap = null;
        pads.clear();
        log("stopped");
    }

    /** The port it listens on (the one chosen when started with port 0). */
    public int getPort() {
        return port;
    }

    /** MACs of the registered pads, in the order they registered. */
    public List<String> macs() {
        List<String> macs = new ArrayList<>();
        for (Pad pad : pads) {
            macs.add(pad.mac);
        }
        return macs;
    }

    /** Sends msg to the pad with this MAC, or to every pad for "*"; returns how many. */
    public int send(String mac, SocMsgDataJson msg) throws Exception {
        int n = 0;
        for (Pad pad : targets(mac)) {
            send(pad, msg);
            n++;
        }
        return n;
    }

    /** Sends bytes as they are (any framing, or none) to the pad with this MAC, or to all for "*". */
    public int sendRaw(String mac, byte[] bytes) {
        int n = 0;
        for (Pad pad : targets(mac)) {
            pad.channel.write(ChannelBuffers.wrappedBuffer(bytes));
            n++;
        }
        return n;
    }

    /** ServerCommand (9998) with the next pushItemId. */
    public int sendCommand(String mac, String command) throws Exception {
        ServerCommand msg = new ServerCommand();
        ServerCommandDown down = new ServerCommandDown();
        down.setCommand(command);
        msg.setDown(down);
        msg.setPushItemId(pushItemIds.incrementAndGet());
        return send(mac, msg);
    }

    /**
     * One console line: "list", "cmd MAC|* command...", "bc MAC|* message...",
     * "raw MAC|* hexbytes". Returns what to print.
     */
    public String console(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 3);
        if (w[0].equals("list")) {
            StringBuilder sb = new StringBuilder();
            for (Pad pad : pads) {
                sb.append(pad.mac).append(" group ").append(pad.groupId).append(' ')
                        .append(pad.status).append(pad.mac.equals(masters.get(pad.groupId))
                                ? " master" : "").append('\n');
            }
            return sb.append(pads.size()).append(" pads").toString();
        }
        if (w.length < 3) {
            return "commands: list | cmd MAC|* command... | bc MAC|* message... | raw MAC|* hex";
        }
        if (w[0].equals("cmd")) {
            return "sent to " + sendCommand(w[1], w[2]);
        }
        if (w[0].equals("bc")) {
            ServerBroadCast msg = new ServerBroadCast();
            msg.setBroadCastMsg(w[2]);
            return "sent to " + send(w[1], msg);
        }
        if (w[0].equals("raw")) {
            String hex = w[2].replaceAll("\\s", "");
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return "sent to " + sendRaw(w[1], bytes);
        }
        return "unknown command " + w[0];
    }

    private List<Pad> targets(String mac) {
        List<Pad> list = new ArrayList<>();
        for (Pad pad : pads) {
            if ("*".equals(mac) || pad.mac.equals(mac)) {
                list.add(pad);
            }
        }
        return list;
    }

    private void send(Pad pad, SocMsgDataJson msg) throws Exception {
        writeObject(pad.channel, msg);
    }

    private void error(Pad pad, String remark) throws Exception {
        AppError error = new AppError();
        error.setRemark(remark);
        send(pad, error);
        log(pad.mac + ": " + remark);
    }

    private synchronized void received(Pad pad, String body) throws Exception {
        if ("{}".equals(body)) {
            return;// heartbeat
        }
        SocMsgDataImpl smd = SocMsgDataUtil.toSocMsgData(body);
        SocMsgDataJson msg = SocMsgDataUtil.toSocMsgDataJObect(body);
        log((pad.mac == null ? getChannelAddress(pad) : pad.mac) + " -> " + body);
        if (msg == null) {
            error(pad, "unreadable message");
        } else if (pad.mac == null && smd.getType() != DataType.PAD_PARAM) {
            error(pad, "send PadParam first");
        } else if (smd.getType() == DataType.PAD_PARAM) {
            register(pad, ((PadParam) msg).getParamUp());
        } else if (smd.getType() == DataType.MASTER_REGISTER) {
            masterRegister(pad, (MasterRegister) msg);
        } else if (smd.getType() == DataType.MASTER_SCREEN) {
            masterScreen(pad, ((MasterScreen) msg).getFileStatus());
        } else if (smd.getType() == DataType.MASTER_CANCEL) {
            masterCancel(pad);
        } else if (smd.getType() == DataType.SLAVE_READY) {
            pad.status = ClientStatus.SLAVE_READY;
        } else if (smd.getType() == DataType.SLAVE_CANCEL) {
            pad.status = ClientStatus.SLAVE_CANCEL;
        } else if (smd.getType() == DataType.CLIENT_STATUS && ((ClientStatus) msg).getUp() != null) {
            pad.status = ((ClientStatus) msg).getUp().getStatus();
        } else if (smd.getType() == DataType.SERVER_BROAD_CAST) {
            relay(pad, (ServerBroadCast) msg);
        }
    }

    private void register(Pad pad, PadParamUp up) throws Exception {
        if (up == null || up.getMac() == null) {
            error(pad, "PadParam without paramUp.mac");
            return;
        }
        for (Pad other : pads) {
            if (other != pad && up.getMac().equals(other.mac)) {
                other.channel.close();// a pad has one connection; the newer wins
            }
        }
        String[] entry = known.getProperty(up.getMac(), defaultGroup + ",false").split(",");
        pad.mac = up.getMac();
        pad.groupId = Integer.parseInt(entry[0].trim());
        pad.permitMaster = Boolean.parseBoolean(entry[1].trim());
        if (!pads.contains(pad)) {
            pads.add(pad);
        }
        boolean master = pad.mac.equals(masters.get(pad.groupId));
        PadParamDown down = new PadParamDown();
        down.setGroupId(pad.groupId);
        down.setMaster(master);
        down.setStatus(master ? PadStatus.GROUP_MASTER : PadStatus.ON_LINE);
        down.setPermitMaster(pad.permitMaster);
        down.setPreLoadFile(screens.get(pad.groupId));
        PadParam reply = new PadParam();
        reply.setParamDown(down);
        send(pad, reply);
        if (master) {
            // the master came back after a drop: it either cancels or sends its screen again
            SocMsgDataImpl reconnect = new SocMsgDataImpl();
            reconnect.setType(DataType.MASTER_RECONNECT);
            reconnect.setJson("{}");
            pad.channel.write(ChannelBuffers.wrappedBuffer(SocMsgUtil.wrapToBytes(reconnect)));
        }
    }

    private void masterRegister(Pad pad, MasterRegister msg) throws Exception {
        MasterRegister reply = new MasterRegister();
        if (msg.getRegisterUp() == null || msg.getRegisterUp().getFileStatus() == null) {
            AppError error = new AppError();
            error.setRemark("MasterRegister without registerUp.fileStatus");
            reply.setError(error);
            send(pad, reply);
            return;
        }
        MasterRegisterEcho down = new MasterRegisterEcho();
        String master = masters.get(pad.groupId);
        if (!pad.permitMaster) {
            down.setRemark("pad " + pad.mac + " may not lead the shared screen");
        } else if (master != null && !master.equals(pad.mac) && !targets(master).isEmpty()) {
            down.setRemark("pad " + master + " is leading group " + pad.groupId);
        } else {
            masters.put(pad.groupId, pad.mac);
            screens.put(pad.groupId, msg.getRegisterUp().getFileStatus());
            pad.status = ClientStatus.MASTER_REGISTER;
            down.setMaster(true);
            down.setFileStatus(msg.getRegisterUp().getFileStatus());
            down.setRemark("");
        }
        reply.setRegisterDown(down);
        send(pad, reply);
    }

    private void masterScreen(Pad pad, FileStatus fileStatus) throws Exception {
        if (!pad.mac.equals(masters.get(pad.groupId)) || fileStatus == null) {
            error(pad, "pad " + pad.mac + " is not leading group " + pad.groupId);
            return;
        }
        screens.put(pad.groupId, fileStatus);
        pad.status = ClientStatus.MASTER_SCREEN;
        MasterScreen relay = new MasterScreen();
        relay.setFileStatus(fileStatus);
        for (Pad other : pads) {
            if (other != pad && other.groupId == pad.groupId) {
                send(other, relay);
            }
        }
    }

    private void masterCancel(Pad pad) throws Exception {
        MasterCancelEcho down = new MasterCancelEcho();
        if (pad.mac.equals(masters.get(pad.groupId))) {
            masters.remove(pad.groupId);
            screens.remove(pad.groupId);
            pad.status = ClientStatus.MASTER_CANCEL;
            down.setCancel(true);
            down.setRamark("");
            SlaveCancel slaveCancel = new SlaveCancel();
            slaveCancel.setDown(new SlaveCancelDown());
            for (Pad other : pads) {
                if (other != pad && other.groupId == pad.groupId) {
                    send(other, slaveCancel);
                }
            }
        } else {
            down.setRamark("pad " + pad.mac + " is not leading group " + pad.groupId);
        }
        MasterCancel reply = new MasterCancel();
        reply.setCancelDown(down);
        send(pad, reply);
    }

    /** To the pads of its group (0 = all), from the start-th, length of them (0 = all). */
    private void relay(Pad sender, ServerBroadCast msg) throws Exception {
        List<Pad> group = new ArrayList<>();
        for (Pad pad : pads) {
            if (pad != sender && (msg.getGroupId() == 0 || pad.groupId == msg.getGroupId())) {
                group.add(pad);
            }
        }
        int from = Math.min(msg.getStart(), group.size());
        int to = msg.getLength() > 0 ? Math.min(from + msg.getLength(), group.size()) : group.size();
        for (Pad pad : group.subList(from, to)) {
            send(pad, msg);
        }
    }

    private String getChannelAddress(Pad pad) {
        return String.valueOf(pad.channel.getRemoteAddress());
    }

    private static void log(String line) {
        System.out.println("[push] " + line);
    }

    private class PadHandler extends SimpleChannelHandler {

        @Override
        public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
            super.channelConnected(ctx, e);
            channels.add(e.getChannel());
            ctx.setAttachment(new Pad(e.getChannel()));
            log("connected " + getIp(ctx));
        }

        @Override
        public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
            super.channelClosed(ctx, e);
            Pad pad = (Pad) ctx.getAttachment();
            pads.remove(pad);
            log("closed " + (pad.mac == null ? getChannelAddress(pad) : pad.mac));
        }

        @Override
        public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
            received((Pad) ctx.getAttachment(), (String) e.getMessage());
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
            // a bad frame: MessageDecoder has closed the channel; a bad message: it stays open
            log("error on " + ctx.getChannel().getRemoteAddress() + ": " + e.getCause());
        }
    }
}
