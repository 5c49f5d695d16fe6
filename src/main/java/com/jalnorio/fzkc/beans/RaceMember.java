/*
 * Pairs a Member1 user with an elapsed-time value and a string identifier in a serializable holder
 * with plain accessors.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

public class RaceMember  implements Serializable{
    private Member1  user;
    /**
     * An int defaulting to 0 when never set; its unit is left to the code that fills it.
     */
    private int timeConsuming;
    private String studentFullJid;

    public String getStudentFullJid() {
        return studentFullJid;
    }

    public void setStudentFullJid(String studentFullJid) {
        this.studentFullJid = studentFullJid;
    }

    public int getTimeConsuming() {
        return timeConsuming;
    }

    public void setTimeConsuming(int timeConsuming) {
        this.timeConsuming = timeConsuming;
    }


    public Member1 getUser() {
        return user;
    }

    public void setUser(Member1 user) {
        this.user = user;
    }
}
