/*
 * Serializable request entity holding a cancel request and its reply. The request reuses
 * PadParamUp, the same upward type PadParam carries, while the reply is a MasterCancelEcho.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.MasterCancelEcho;
import com.garvetro.socket.message.data.json.requestbase.PadParamUp;

import java.io.Serializable;

public class MasterCancel extends RequestBaseEntity implements Serializable{
	
	private static final long serialVersionUID = 1932528086842916973L;
	
	/**
	 * 请求订单取消投屏
	 */
	private PadParamUp cancleUp;
	
	/**
	 * socket服务器对订单取消投屏请求的回复
	 */
	private MasterCancelEcho cancelDown;

	
	/**
	 * Accessor names follow the field's own spelling, cancleUp, unlike cancelDown.
	 */
	public PadParamUp getCancleUp() {
		return cancleUp;
	}

	public void setCancleUp(PadParamUp cancleUp) {
		this.cancleUp = cancleUp;
	}

	public MasterCancelEcho getCancelDown() {
		return cancelDown;
	}

	public void setCancelDown(MasterCancelEcho cancelDown) {
		this.cancelDown = cancelDown;
	}

}
