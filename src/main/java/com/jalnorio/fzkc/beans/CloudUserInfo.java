/*
 * Read-only pair of a cloud account uid and sitecode, held inside UserInfo; no setters are
 * declared.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * 用户的云盘账号
 */
public class CloudUserInfo implements Serializable {

    private String uid;
    private String sitecode;

    public String getUid() {
        return uid;
    }

    public String getSitecode() {
        return sitecode;
    }
}
