/*
 * Describes a file by URL, name, display way, page number, display scale, update time and a
 * free-form other string, all plain fields with getters and setters and no validation.
 */
package com.garvetro.socket.message.json.requestbase;

import java.io.Serializable;

/**
 * 文件状态
 */

public class FileStatus implements Serializable {
    private static final long serialVersionUID = -4580382874593578543L;
    private String fileUrl;
    private String fileName;
    /**
     * The three int fields default to 0 until set, so a 0 cannot be told apart from a value that
     * was never assigned.
     */
    private int displayWay;
    private int pageNo;
    private int displayScale;
    /**
     * Kept as a String, so no date parsing or format checking happens here; callers must agree on
     * the format.
     */
    private String fileUpdateTime;// 文件更新时间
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

    public int getDisplayScale() {
        return displayScale;
    }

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
}
