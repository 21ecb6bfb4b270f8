/*
 * Holds integer codes for message data types; the negative codes cover app errors, pad parameters
 * and master and slave session steps.
 */
package com.garvetro.socket.message;

import java.io.Serializable;

public class DataType implements Serializable {
	
	public final static int APP_ERROR = -9999;
	public final static int PAD_PARAM = -9998; 	//Parameters about this pad
	
	public final static int MASTER_REGISTER = -9996;
	public final static int MASTER_RECONNECT = -9995;
	public static final int MASTER_CANCEL = -9994;
	public static final int MASTER_SCREEN = -9993;
	
	/**
	 * The negative codes fill -9999 to -9991 with each value used once, so a new code needs a
	 * value outside that range.
	 */
	public static final int SLAVE_CANCEL = -9991;
	public static final int SLAVE_READY = -9992;
	public static final int MASTER_PREPARE = -9997;
	
	/**
	 * The positive codes, 9996 to 9999, cover client status, web commands, server commands and
	 * broadcasts.
	 */
	public final static int CLIENT_STATUS = 9997;
	public final static int WEB_CMDS = 9996;
	public final static int SERVER_COMMAND = 9998;
	public final static int SERVER_BROAD_CAST = 9999;	//Broad cast message

	private static final long serialVersionUID = 1L;
}
