/*
 * Holds a cancel message with two independent payloads: a PadParamUp in cancleUp and a
 * MasterCancelEcho in cancelEcho. The class never sets either one itself, so each stays null until
 * its setter runs.
 */
package com.garvetro.socket.message.json;

import com.garvetro.socket.message.json.base.RequestBaseEntity;
import com.garvetro.socket.message.json.requestbase.MasterCancelEcho;
import com.garvetro.socket.message.json.requestbase.PadParamUp;

import java.io.Serializable;

public class MasterCancel extends RequestBaseEntity implements Serializable{
	private static final long serialVersionUID = 1932528086842916973L;
	private PadParamUp cancleUp;
	private MasterCancelEcho cancelEcho;
	public PadParamUp getCancleUp() {
		return cancleUp;
	}
	public void setCancleUp(PadParamUp cancleUp) {
		this.cancleUp = cancleUp;
	}
	public MasterCancelEcho getCancelEcho() {
		return cancelEcho;
	}
	public void setCancelEcho(MasterCancelEcho cancelEcho) {
		this.cancelEcho = cancelEcho;
	}
	
}
