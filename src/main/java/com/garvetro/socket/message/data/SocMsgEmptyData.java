/*
 * Serializable SocMsgData implementation with no fields, so it carries no payload.
 */
package com.garvetro.socket.message.data;

import java.io.Serializable;

public class SocMsgEmptyData implements SocMsgData,Serializable {

	private static final long serialVersionUID = 1516106587828202054L;

}
