/*
 * Describes one member of a class session: the member's jid, display name and whether the member
 * is currently online.
 */
package com.jalnorio.fzkc.websocket;

/**
 * 课堂成员及其在线状态
 */
public class user {

    private String username;// jid
    private String name;
    private boolean online;

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }
}
