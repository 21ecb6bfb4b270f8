package com.garvetro.socket.message.data.json.base;

import com.garvetro.socket.message.data.json.AppError;

import java.io.Serializable;

/**
 * Base of the messages; error is set only when the server refuses a request.
 */
public class RequestBaseEntity implements SocMsgDataJson, Serializable {

	private static final long serialVersionUID = 3385061934460711032L;

	/**
	 * This is null on a normal message; only a refused request carries an error, with the reason
	 * in its remark.
	 */
	private AppError error;

	public AppError getError() {
		return error;
	}

	public void setError(AppError error) {
		this.error = error;
	}
}
