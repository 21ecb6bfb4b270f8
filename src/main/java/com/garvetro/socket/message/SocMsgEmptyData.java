/*
 * Payload with no fields; the client sends an instance as its heartbeat.
 */
package com.garvetro.socket.message;

import java.io.Serializable;

public class SocMsgEmptyData implements SocMsgData,Serializable{

	private static final long serialVersionUID = 1516106587828202054L;

}
