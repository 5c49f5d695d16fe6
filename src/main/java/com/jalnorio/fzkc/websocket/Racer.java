/*
 * Holds one student's place in a quick-answer ranking: the student's jid, display name and time
 * taken in milliseconds.
 */
package com.jalnorio.fzkc.websocket;

/**
 * 抢答排名中的一名学生
 */
public class Racer {

    private String username;// jid
    private String name;
    private long timeConsuming;// 用时，毫秒

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public long getTimeConsuming() {
        return timeConsuming;
    }
}
