/*
 * Serializable request entity pairing a downward PadParamDown with an upward PadParamUp, set and
 * read independently through plain accessors.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.PadParamDown;
import com.garvetro.socket.message.data.json.requestbase.PadParamUp;

import java.io.Serializable;

public class PadParam extends RequestBaseEntity implements Serializable{

	private static final long serialVersionUID = -5315889192074979746L;


	private PadParamDown paramDown;
	/**
	 * PadParamUp is also the request type MasterCancel uses for its cancel part.
	 */
	private PadParamUp paramUp;
	
	public PadParamDown getParamDown() {
		return paramDown;
	}
	public void setParamDown(PadParamDown paramDown) {
		this.paramDown = paramDown;
	}
	public PadParamUp getParamUp() {
		return paramUp;
	}
	public void setParamUp(PadParamUp paramUp) {
		this.paramUp = paramUp;
	}
}
