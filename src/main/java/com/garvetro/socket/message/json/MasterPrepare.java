/*
 * Wraps a single MasterPrepareUp payload over the RequestBaseEntity fields; getUp returns null
 * until setUp has been called.
 */
package com.garvetro.socket.message.json;

import com.garvetro.socket.message.json.base.RequestBaseEntity;
import com.garvetro.socket.message.json.requestbase.MasterPrepareUp;

import java.io.Serializable;

public class MasterPrepare extends RequestBaseEntity implements Serializable {
	private static final long serialVersionUID = -2975014390137023419L;
	private MasterPrepareUp up;

	public MasterPrepareUp getUp() {
		return up;
	}

	public void setUp(MasterPrepareUp up) {
		this.up = up;
	}
	
	
}
