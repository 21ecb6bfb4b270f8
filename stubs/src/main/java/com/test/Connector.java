// Stand-in for an unserved connection library (non-blocking TCP over java.nio): only what
// com.garvetro.meetingnettypush.Client uses.
package com.test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Opens non-blocking connections and runs their events: connect, read and write all happen in
 * {@link #select(long)}. The selector closes with the last of its connections.
 */
public class Connector {

    private final Selector selector;
    private final List<Connection> connectedAtOnce = new ArrayList<>();
    private int open;

    public Connector() throws IOException {
        selector = Selector.open();
    }

    /** Starts connecting; the outcome comes to the listener from a later select. */
    public Connection connect(InetSocketAddress remote) throws IOException {
        SocketChannel channel = SocketChannel.open();
        channel.configureBlocking(false);
        Connection connection = new Connection(this, channel);
        connection.key = channel.register(selector, SelectionKey.OP_CONNECT, connection);
        synchronized (this) {
            open++;
        }
        if (channel.connect(remote)) {
            connectedAtOnce.add(connection);
        }
        return connection;
    }

    /** Waits up to timeout ms for events and handles them. */
    public void select(long timeout) throws IOException {
        while (!connectedAtOnce.isEmpty()) {
            connectedAtOnce.remove(0).finishConnect();
        }
        if (!selector.isOpen()) {
            return;
        }
        try {
            selector.select(timeout);
            Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
            while (selector.isOpen() && keys.hasNext()) {
                SelectionKey key = keys.next();
                keys.remove();
                Connection connection = (Connection) key.attachment();
                try {
                    if (key.isConnectable()) {
                        connection.finishConnect();
                        continue;
                    }
                    if (key.isReadable()) {
                        connection.read();
                    }
                    if (key.isValid() && key.isWritable()) {
                        connection.flush();
                    }
                } catch (CancelledKeyException e) {
                    // the connection was closed meanwhile
                }
            }
        } catch (ClosedSelectorException e) {
            // closed with its last connection, maybe from another thread
        }
    }

    void wakeup() {
        selector.wakeup();
    }

    void closed() {
        synchronized (this) {
            if (--open > 0) {
                return;
            }
        }
        try {
            selector.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
