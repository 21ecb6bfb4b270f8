/*
 * Serializable reply holding a cancel flag and a remark; the field and its accessors use the
 * spelling ramark, and renaming the field changes its serialized form.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 主手持注销信息回复对象.
 */
public class MasterCancelEcho implements Serializable {

	private static final long serialVersionUID = -3102014696950963830L;

	private boolean isCancel;

	private String ramark;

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
