/*
 * Groups the values sent in a pad parameter message: a group id, two flags for master permission
 * and master role, an int status, an update-required flag with an app URL and version code, and a
 * FileStatus to preload. Each is a plain field, and no check links one value to another.
 */
package com.garvetro.socket.message.json.requestbase;

import java.io.Serializable;

/**
 * 平板活动参数 下发
 */
public class PadParamDown implements Serializable{

    private static final long serialVersionUID = 1L;

    /**
     * As an int, groupId reads 0 when never set, and so do status and serverAppVersionCode.
     */
    private int groupId; // 主服 组id
    private boolean isPermitMaster;// 是否允许做主点
    private boolean isMaster;// 是否为主控平板
    private int status;
    private boolean mustUpdateApp;// 是否强制更新
    private String serverAppUrl;// 服务器应用下载地址
    private int serverAppVersionCode;// 服务器应用版本号
    /**
     * Null unless setPreLoadFile has been called.
     */
    private FileStatus preLoadFile;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Because of the is/set naming, bean tools see the boolean pairs as properties permitMaster
     * and master.
     */
    public boolean isPermitMaster() {
        return isPermitMaster;
    }

    public void setPermitMaster(boolean isPermitMaster) {
        this.isPermitMaster = isPermitMaster;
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
