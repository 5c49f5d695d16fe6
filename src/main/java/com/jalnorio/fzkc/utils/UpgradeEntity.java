/*
 * Holds the result of a version check, filled in through its setters; code stays 0 and fileName
 * stays null until they are set.
 */
package com.jalnorio.fzkc.utils;

/**
 * 版本检查结果：当前版本、服务器版本、版本号和安装包文件名
 */
public class UpgradeEntity {

    /** 服务器上的版本号，未取到时为0 */
    private int code;
    private String currVersion;
    private String serverVersion;
    private String fileName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCurrVersion(String currVersion) {
        this.currVersion = currVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
