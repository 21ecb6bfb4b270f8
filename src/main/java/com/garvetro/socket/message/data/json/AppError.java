package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.SocMsgDataJson;

import java.io.Serializable;

/**
 * An error from the server; remark says what went wrong.
 */
public class AppError implements SocMsgDataJson, Serializable {

	/**
	 * Keep this value fixed, or AppError objects serialized earlier no longer read back.
	 */
	private static final long serialVersionUID = -6047226316598313914L;

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
