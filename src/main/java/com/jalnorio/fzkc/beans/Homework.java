/*
 * Serializable homework or test record whose begin, end and server current times are all
 * millisecond strings. It nests another Homework under homework and a Score under score. Only
 * currentTime has a setter.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * 作业/测试
 */
public class Homework implements Serializable {

    private String uniqueId;
    private String classId;
    private String courseId;
    private String title;
    private String workType;// homework 作业, test 测试
    private String examinationArrangementId;
    private String beginTime;// 毫秒数
    private String endTime;// 毫秒数
    /**
     * Comparing these times needs Long.parseLong on each. For example, begin "1000", end "5000"
     * and current "3000" put the current time inside the window.
     */
    private String currentTime;// 服务器当前时间，毫秒数
    private String ext2;
    private Integer ext5;// 题目数
    private Long type;
    private Score score;
    private Homework homework;

    public String getUniqueId() {
        return uniqueId;
    }

    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getWorkType() {
        return workType;
    }

    public String getExaminationArrangementId() {
        return examinationArrangementId;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getExt2() {
        return ext2;
    }

    public Integer getExt5() {
        return ext5;
    }

    public Long getType() {
        return type;
    }

    public Score getScore() {
        return score;
    }

    public Homework getHomework() {
        return homework;
    }
}
