/*
 * Serializable request entity pairing a downward WebCmdsDown with an upward WebCmdsUp, both null
 * until their setters run.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.WebCmdsDown;
import com.garvetro.socket.message.data.json.requestbase.WebCmdsUp;

import java.io.Serializable;

/**
 * web获取投屏命令
 *
 */
public class WebCmds extends RequestBaseEntity  implements Serializable{

	private static final long serialVersionUID = 1862196415896070602L;
	
	private WebCmdsDown down;
	
	private WebCmdsUp up;

	public WebCmdsDown getDown() {
		return down;
	}

	public void setDown(WebCmdsDown down) {
		this.down = down;
	}

	public WebCmdsUp getUp() {
		return up;
	}

	public void setUp(WebCmdsUp up) {
		this.up = up;
	}
}
