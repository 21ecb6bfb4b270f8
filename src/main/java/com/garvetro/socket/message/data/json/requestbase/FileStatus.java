/*
 * Mutable bean describing one file's display state: meeting id, name, URL, update time, display
 * way, page number, scale and a free-form extra string. Setters store values as given with no
 * checks, so int fields start at 0 and strings at null until set. MasterRegisterEcho holds one as
 * fileStatus and PadParamDown holds one as preLoadFile.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * 当前主手持上的直播文件状态对象Json.
 */
public class FileStatus implements Serializable {

	private static final long serialVersionUID = -4580382874593578543L;

	private int meetingId;
	private String fileName;
	private String fileUrl;
	/**
	 * Kept as a String; nothing here parses it or checks its format.
	 */
	private String fileUpdateTime;
	private int displayWay;
	private int pageNo;
	private int displayScale;
	private String other;

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getDisplayWay() {
		return displayWay;
	}

	public void setDisplayWay(int displayWay) {
		this.displayWay = displayWay;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	/**
	 * 得到显示比例.
	 * 
	 * @return
	 */
	public int getDisplayScale() {
		return displayScale;
	}

	/**
	 * 设置显示比例.
	 * 
	 * @param displayScale
	 */
	public void setDisplayScale(int displayScale) {
		this.displayScale = displayScale;
	}

	public String getFileUpdateTime() {
		return fileUpdateTime;
	}

	public void setFileUpdateTime(String fileUpdateTime) {
		this.fileUpdateTime = fileUpdateTime;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public int getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(int meetingId) {
		this.meetingId = meetingId;
	}
}
