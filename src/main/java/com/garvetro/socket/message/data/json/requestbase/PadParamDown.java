/*
 * Serializable down-link parameter bundle: group id, master flag, a raw int status, whether master
 * is permitted, a forced-update flag with an app URL and version code, and a FileStatus to
 * preload. Every field is a plain value with a getter and setter and no validation; booleans
 * default to false, ints to 0, and the URL and preLoadFile to null.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * 平板参数下行数据对象.
 */
public class PadParamDown implements Serializable {

	private static final long serialVersionUID = 5446478540497635033L;

	private int groupId ;
	private boolean isMaster;
	
	/**
	 * Stored as a bare int; this class neither maps it to named constants nor checks its range.
	 */
	private int status;
	/**
	 * 是否允许成为主手持.
	 */
	private boolean isPermitMaster;
	
	private boolean mustUpdateApp;
	
	private String serverAppUrl;
	private int serverAppVersionCode;
	
	private FileStatus preLoadFile;
	
	
	public boolean isPermitMaster() {
		return isPermitMaster;
	}
	public void setPermitMaster(boolean isPermitMaster) {
		this.isPermitMaster = isPermitMaster;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public boolean isMaster() {
		return isMaster;
	}
	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isMustUpdateApp() {
		return mustUpdateApp;
	}
	public void setMustUpdateApp(boolean mustUpdateApp) {
		this.mustUpdateApp = mustUpdateApp;
	}
	public String getServerAppUrl() {
		return serverAppUrl;
	}
	public void setServerAppUrl(String serverAppUrl) {
		this.serverAppUrl = serverAppUrl;
	}
	public int getServerAppVersionCode() {
		return serverAppVersionCode;
	}
	public void setServerAppVersionCode(int serverAppVersionCode) {
		this.serverAppVersionCode = serverAppVersionCode;
	}
	public FileStatus getPreLoadFile() {
		return preLoadFile;
	}
	public void setPreLoadFile(FileStatus preLoadFile) {
		this.preLoadFile = preLoadFile;
	}
	

}
