package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 主手持注册上行对象: the file the master wants to show.
 */
public class MasterRegisterUp implements Serializable {

	private static final long serialVersionUID = 1077530473290425437L;

	/**
	 * The same FileStatus type that MasterScreen later relays to the slaves.
	 */
	private FileStatus fileStatus;

	public FileStatus getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(FileStatus fileStatus) {
		this.fileStatus = fileStatus;
	}
}
