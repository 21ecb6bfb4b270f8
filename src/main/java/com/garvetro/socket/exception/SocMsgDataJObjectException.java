/*
 * Checked exception raised for unsupported SocMsgData payload objects, with one fixed message.
 */
package com.garvetro.socket.exception;

public class SocMsgDataJObjectException extends Exception {

	private static final long serialVersionUID = -715443462388977428L;

	public SocMsgDataJObjectException() {
		super("SocMsgData's data object did not support yet!");
	}
	
}
