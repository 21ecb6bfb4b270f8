/*
 * Serializable reply to a master registration: a master flag, the current FileStatus and a remark.
 * isMaster defaults to false, and fileStatus and remark default to null until set.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 主手持注册回复对象.
 */
public class MasterRegisterEcho implements Serializable {

	private static final long serialVersionUID = 8772830259749923927L;
	
	private boolean isMaster;
	
	private FileStatus fileStatus;
	
	private String remark;

	public boolean isMaster() {
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	public FileStatus getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(FileStatus fileStatus) {
		this.fileStatus = fileStatus;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
