/*
 * Holds one boolean flag behind bean accessors.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 退手取消上行数据对象.
 */
public class SlaveCancelUp implements Serializable {

	private static final long serialVersionUID = -1170861880911442716L;

	/**
	 * False until setCancel(true); by bean naming, the property is cancel.
	 */
	private boolean isCancel;

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}
}
