/*
 * Checked exception whose message always reports socket message disorder.
 */
package com.garvetro.socket.exception;

public class MessageDisorderException extends Exception {

	private static final long serialVersionUID = 1L;

	public MessageDisorderException() {
		super("Socket's message disorder");
	}
}
