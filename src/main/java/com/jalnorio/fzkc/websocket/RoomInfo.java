/*
 * Serializable value for the class session currently in progress, carrying its display name and
 * jid, both exposed only through getters.
 */
package com.jalnorio.fzkc.websocket;

import java.io.Serializable;

/**
 * 当前上课的课堂
 */
public class RoomInfo implements Serializable {

    private String naturalName;// 课堂名称
    private String classUuid;// 课堂 jid

    public String getNaturalName() {
        return naturalName;
    }

    public String getClassUuid() {
        return classUuid;
    }
}
