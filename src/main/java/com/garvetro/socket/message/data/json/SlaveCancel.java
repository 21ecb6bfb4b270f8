/*
 * Serializable request entity pairing a downward SlaveCancelDown with an upward SlaveCancelUp,
 * both null until their setters run.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.SlaveCancelDown;
import com.garvetro.socket.message.data.json.requestbase.SlaveCancelUp;

import java.io.Serializable;

public class SlaveCancel extends RequestBaseEntity  implements Serializable{

	private static final long serialVersionUID = -8803312720410755852L;
	
	private SlaveCancelDown down;
	
	private SlaveCancelUp up;

	public SlaveCancelDown getDown() {
		return down;
	}

	public void setDown(SlaveCancelDown down) {
		this.down = down;
	}

	public SlaveCancelUp getUp() {
		return up;
	}

	public void setUp(SlaveCancelUp up) {
		this.up = up;
	}

}
