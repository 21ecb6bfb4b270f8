/*
 * Bundles a master flag, an optional FileStatus and a remark string; fileStatus and remark are
 * null, and the flag false, until set.
 */
package com.garvetro.socket.message.json.requestbase;

import java.io.Serializable;

public class MasterRegisterEcho implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isMaster; // 是否为主控平板
    private FileStatus fileStatus; // 预加载文件信息
    private String remark; // 备注

    /**
     * Bean introspection reads isMaster and setMaster as a boolean property called master, not
     * isMaster.
     */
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
