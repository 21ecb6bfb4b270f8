package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;
import com.garvetro.socket.message.data.json.requestbase.FileStatus;

import java.io.Serializable;

/**
 * The master's current file and page, relayed to the slaves of its group.
 */
public class MasterScreen extends RequestBaseEntity implements Serializable {

	private static final long serialVersionUID = 4211585304766402176L;

	/**
	 * The file and page travel in fileStatus; this class adds nothing else beyond the base's
	 * error.
	 */
	private FileStatus fileStatus;

	public FileStatus getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(FileStatus fileStatus) {
		this.fileStatus = fileStatus;
	}
}
