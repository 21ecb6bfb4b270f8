/*
 * Serializable request entity pairing a downward ClientStatusDown part with an upward
 * ClientStatusUp part, each set and read through plain accessors. It also defines the status
 * strings, grouped as online and offline states, master states and slave states.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.ClientStatusDown;
import com.garvetro.socket.message.data.json.requestbase.ClientStatusUp;

import java.io.Serializable;

public class ClientStatus extends RequestBaseEntity implements Serializable{

	private static final long serialVersionUID = -93079368911641493L;
	
	/**
	 * Either part may stay null; nothing here requires both to be set.
	 */
	private ClientStatusDown down;
	private ClientStatusUp up;
	/**
	 * Each status value is spelled exactly like its constant name, e.g. ONLINE holds "ONLINE".
	 */
	public static final String ONLINE="ONLINE";
	public static final String OFFLINE="OFFLINE";

	public static final String MASTER_SCREEN="MASTER_SCREEN";
	public static final String MASTER_CANCEL="MASTER_CANCEL";

	public static final String MASTER_REGISTER="MASTER_REGISTER";
	
	public static final String SLAVE_READY="SLAVE_READY";
	public static final String SLAVE_SCREEN="SLAVE_SCREEN";
	public static final String SLAVE_CANCEL="SLAVE_CANCEL";
	
	
	

	public ClientStatusDown getDown() {
		return down;
	}

	public void setDown(ClientStatusDown down) {
		this.down = down;
	}

	public ClientStatusUp getUp() {
		return up;
	}

	public void setUp(ClientStatusUp up) {
		this.up = up;
	}
}
