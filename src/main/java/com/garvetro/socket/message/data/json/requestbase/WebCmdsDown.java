/*
 * Declares no fields, so it carries no data beyond its class.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from web投屏命令下行数据对象.
 */
public class WebCmdsDown implements Serializable {

	private static final long serialVersionUID = 4937117218150276521L;

}
