/*
 * Read-only ranking row with a student's name, photo, a double score and a commit time kept as a
 * millisecond string.
 */
package com.jalnorio.fzkc.beans;

/**
 * 成绩排名中的一名学生
 */
public class StudentScore {

    private String realName;
    private String photoUrl;
    private double tscore;// 得分
    private String commitTime;// 提交时间，毫秒数

    public String getRealName() {
        return realName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public double getTscore() {
        return tscore;
    }

    public String getCommitTime() {
        return commitTime;
    }
}
