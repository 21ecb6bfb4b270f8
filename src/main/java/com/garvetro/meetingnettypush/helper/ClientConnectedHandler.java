/*
 * Implements every MeetingClientListener callback as an empty method, so connection successes,
 * failures, drops, disconnects, received data and send completions passed to it have no effect.
 */
package com.garvetro.meetingnettypush.helper;

import com.garvetro.meetingnettypush.listener.MeetingClientListener;
import com.test.Connection;

import java.io.IOException;
import java.nio.ByteBuffer;

public class ClientConnectedHandler implements MeetingClientListener {

	public ClientConnectedHandler() {
		super();
	}

	@Override
	public void onConnectedSuccess(Connection connection) {

	}

	@Override
	public void onConnectedFailed(Connection connection) {

	}

	@Override
	public void onDroppedConnection(Connection connection,
			IOException ioexception) {

	}

	@Override
	public void onDisconnected(Connection connection) {

	}

	/**
	 * The buffer is left unread, so its position stays wherever the caller left it.
	 */
	@Override
	public void onReceivedData(Connection connection, ByteBuffer buffer) {
		
	}

	@Override
	public void onSentedDataSuccess(Connection connection, int bytesSended) {
		
	}

}
