/*
 * Checked exception for out-of-order socket messages, always with one fixed message.
 */
package com.garvetro.socket.exception;

public class MessgeDisorderException extends Exception{

	private static final long serialVersionUID = 7867259153848814795L;

	public MessgeDisorderException() {
		super("Socket's message disorder !");
	}
	
}
