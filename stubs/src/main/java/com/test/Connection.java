// Stand-in for an unserved connection library (non-blocking TCP over java.nio): only what
// com.garvetro.meetingnettypush.Client uses.
package com.test;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * One TCP connection of a {@link Connector}. Writes are queued and sent as the socket takes
 * them; the notify flags choose which connection events reach the listener.
 */
public class Connection {

    private static final int READ_SIZE = 8192;

    private final Connector connector;
    private final SocketChannel channel;
    private final Queue<ByteBuffer> outbound = new ArrayDeque<>();
    private ConnectionListener listener;
    private boolean notifyOnConnect;
    private boolean notifyOnException;
    private boolean notifyOnDisconnect;
    private volatile boolean connected;
    private volatile boolean closed;
    SelectionKey key;

    Connection(Connector connector, SocketChannel channel) {
        this.connector = connector;
        this.channel = channel;
    }

    /** Tell the listener when the connection is made. */
    public void setNotifyOnConnect(boolean notify) {
        notifyOnConnect = notify;
    }

    /** Tell the listener when connecting fails or the connection breaks. */
    public void setNotifyOnException(boolean notify) {
        notifyOnException = notify;
    }

    /** Tell the listener when the peer closes the connection. */
    public void setNotifyOnDisconnect(boolean notify) {
        notifyOnDisconnect = notify;
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public boolean isClosed() {
        return closed;
    }

    /** Queues the remaining bytes of data; they go out from the connector's select. */
    public void write(ByteBuffer data) {
        if (closed) {
            throw new WriteQueueException("connection is closed");
        }
        synchronized (outbound) {
            outbound.add(data);
            if (connected && key.isValid()) {
                key.interestOps(SelectionKey.OP_READ | SelectionKey.OP_WRITE);
            }
        }
        connector.wakeup();
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        key.cancel();
        try {
            channel.close();
        } catch (IOException e) {
            // closed anyway
        }
        connector.closed();
    }

    void finishConnect() {
        try {
            channel.finishConnect();
            synchronized (outbound) {
                connected = true;
                key.interestOps(SelectionKey.OP_READ
                        | (outbound.isEmpty() ? 0 : SelectionKey.OP_WRITE));
            }
        } catch (IOException e) {
            close();
            if (notifyOnException && listener != null) {
                listener.onConnectedFailed(this);
            }
            return;
        }
        if (notifyOnConnect && listener != null) {
            listener.onConnectedSuccess(this);
        }
    }

    void read() {
        ByteBuffer data = ByteBuffer.allocate(READ_SIZE);
        int n;
        try {
            n = channel.read(data);
        } catch (IOException e) {
            drop(e);
            return;
        }
        if (n < 0) {
            close();
            if (notifyOnDisconnect && listener != null) {
                listener.onDisconnected(this);
            }
        } else if (n > 0 && listener != null) {
            data.flip();
            listener.onReceivedData(this, data);
        }
    }

    void flush() {
        try {
            synchronized (outbound) {
                while (!outbound.isEmpty()) {
                    ByteBuffer data = outbound.peek();
                    channel.write(data);
                    if (data.hasRemaining()) {
                        return;
                    }
                    outbound.poll();
                }
                key.interestOps(SelectionKey.OP_READ);
            }
        } catch (IOException e) {
            drop(e);
        }
    }

    private void drop(IOException e) {
        close();
        if (notifyOnException && listener != null) {
            listener.onDroppedConnection(this, e);
        }
    }
}
