/*
 * Holds a cancel result flag and a remark string named ramark; the flag defaults to false.
 */
package com.garvetro.socket.message.json.requestbase;

import java.io.Serializable;

public class MasterCancelEcho implements Serializable {

	private static final long serialVersionUID = -3102014696950963830L;
	private boolean isCancel;
	private String ramark;
	
	/**
	 * isCancel and setCancel form the boolean bean pair for a property named cancel.
	 */
	public boolean isCancel() {
		return isCancel;
	}
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
	public String getRamark() {
		return ramark;
	}
	public void setRamark(String ramark) {
		this.ramark = ramark;
	}


}
