/*
 * Serializable request entity pairing an upward MasterRegisterUp registration request with a
 * downward MasterRegisterEcho part, both exposed through plain getters and setters.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.MasterRegisterEcho;
import com.garvetro.socket.message.data.json.requestbase.MasterRegisterUp;

import java.io.Serializable;

public class MasterRegister extends RequestBaseEntity implements Serializable{
	
	private static final long serialVersionUID = 2476290050363419878L;
	
	/**
	 * 请求订单登记
	 */
	private MasterRegisterUp registerUp;
	
	/**
	 * Downward part of the exchange; stays null until setRegisterDown is called.
	 */
	private MasterRegisterEcho registerDown;

	public MasterRegisterUp getRegisterUp() {
		return registerUp;
	}

	public void setRegisterUp(MasterRegisterUp registerUp) {
		this.registerUp = registerUp;
	}

	public MasterRegisterEcho getRegisterDown() {
		return registerDown;
	}

	public void setRegisterDown(MasterRegisterEcho registerDown) {
		this.registerDown = registerDown;
	}
}
