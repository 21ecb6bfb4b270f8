/*
 * Serializable request entity pairing a downward ServerCommandDown with an upward
 * ServerCommandEcho reply, plus a push item id.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.ServerCommandDown;
import com.garvetro.socket.message.data.json.requestbase.ServerCommandEcho;

import java.io.Serializable;

/**
 * 服务端推送消息信息时的实体类
 *
 */
public class ServerCommand extends RequestBaseEntity  implements Serializable{

	private static final long serialVersionUID = -4319522884419434062L;
	
	private ServerCommandDown down;
	private ServerCommandEcho up;
	/**
	 * Primitive long, so it reads 0 until set rather than null.
	 */
	private long pushItemId;

	public ServerCommandDown getDown() {
		return down;
	}

	public void setDown(ServerCommandDown down) {
		this.down = down;
	}

	public ServerCommandEcho getUp() {
		return up;
	}

	public void setUp(ServerCommandEcho up) {
		this.up = up;
	}

	public long getPushItemId() {
		return pushItemId;
	}

	public void setPushItemId(long pushItemId) {
		this.pushItemId = pushItemId;
	}
	
}
