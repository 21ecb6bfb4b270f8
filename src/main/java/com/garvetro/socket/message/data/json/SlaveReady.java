/*
 * Serializable request entity pairing an upward SlaveReadyUp with a downward SlaveReadyDown, both
 * null until their setters run.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.SlaveReadyDown;
import com.garvetro.socket.message.data.json.requestbase.SlaveReadyUp;

import java.io.Serializable;

public class SlaveReady extends RequestBaseEntity  implements Serializable{

	private static final long serialVersionUID = 7187626012308597455L;
	
	private SlaveReadyUp up;
	private SlaveReadyDown down;
	public SlaveReadyUp getUp() {
		return up;
	}
	public void setUp(SlaveReadyUp up) {
		this.up = up;
	}
	public SlaveReadyDown getDown() {
		return down;
	}
	public void setDown(SlaveReadyDown down) {
		this.down = down;
	}
}
