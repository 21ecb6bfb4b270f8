/*
 * Checked exception for an illegal client operation, always carrying one fixed message.
 */
package com.garvetro.socket.exception;

public class IllegalClientException extends Exception {

	private static final long serialVersionUID = 5862105331618764444L;

	public IllegalClientException() {
		super("Client illegal operation!");
	}
}
