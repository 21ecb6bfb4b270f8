/*
 * Holds one command string, stored and returned exactly as given.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * 服务器指令下行数据对象: the command line the pad runs.
 */
public class ServerCommandDown implements Serializable {

	private static final long serialVersionUID = 2996870416253530519L;

	/**
	 * Null until setCommand is called.
	 */
	private String command;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}
}
