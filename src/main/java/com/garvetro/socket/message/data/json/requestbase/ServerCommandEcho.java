/*
 * Declares no fields, so it carries no data beyond its class.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 服务器指令回复对象.
 */
public class ServerCommandEcho implements Serializable {

	private static final long serialVersionUID = 8127361196301420457L;

}
