/*
 * Serializable class member with a jid, a display name and an online flag that reads false until
 * set; Member1 reuses this whole shape by subclassing it.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * 班级成员及其在线状态
 */
public class Member implements Serializable {

    private String jid;
    private String name;
    private boolean online;

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
