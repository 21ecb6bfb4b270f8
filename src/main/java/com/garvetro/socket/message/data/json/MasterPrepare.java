/*
 * Serializable request entity that carries only an upward MasterPrepareUp part and has no downward
 * field.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.MasterPrepareUp;

import java.io.Serializable;

public class MasterPrepare extends RequestBaseEntity implements Serializable {

	private static final long serialVersionUID = -2975014390137023419L;
	
	/**
	 * Null until setUp is called, since no constructor fills it.
	 */
	private  MasterPrepareUp up;

	public MasterPrepareUp getUp() {
		return up;
	}

	public void setUp(MasterPrepareUp up) {
		this.up = up;
	}

}
