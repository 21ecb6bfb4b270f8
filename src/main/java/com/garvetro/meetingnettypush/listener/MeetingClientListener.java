/*
 * Declares the callbacks a connection reports to: connect success or failure, a drop with its
 * IOException, a disconnect, a buffer of received data, and a finished send with its byte count.
 */
package com.garvetro.meetingnettypush.listener;

import com.test.Connection;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface MeetingClientListener {
	public void onConnectedSuccess(Connection connection);

	public void onConnectedFailed(Connection connection);

	public void onDroppedConnection(Connection conn, IOException e);

	public void onDisconnected(Connection connection);

	public void onReceivedData(Connection connection, ByteBuffer byteBuf);

	public void onSentedDataSuccess(Connection connection, int bytesSended);

}
