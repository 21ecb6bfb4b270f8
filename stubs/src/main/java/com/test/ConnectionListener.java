// Stand-in for an unserved connection library (non-blocking TCP over java.nio): only what
// com.garvetro.meetingnettypush.Client uses.
package com.test;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Events of a {@link Connection}, delivered on the thread that calls {@link Connector#select}.
 * Empty by default; override what is needed.
 */
public class ConnectionListener {

    public void onConnectedSuccess(Connection connection) {
    }

    /** data holds the bytes of one read, from its position to its limit. */
    public void onReceivedData(Connection connection, ByteBuffer data) {
    }

    public void onConnectedFailed(Connection connection) {
    }

    public void onDroppedConnection(Connection connection, IOException e) {
    }

    /** The peer closed the connection. */
    public void onDisconnected(Connection connection) {
    }
}
