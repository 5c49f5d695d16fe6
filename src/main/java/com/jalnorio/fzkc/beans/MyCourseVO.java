/*
 * Serializable, fully mutable record of one course the user takes: course, subject and teacher
 * names, subject, class and user ids, and a double integral.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * 我的课程
 */
public class MyCourseVO implements Serializable {

    private String unique_id;
    private String course_name;
    private String subject_name;
    private String subject_id;
    private String teacher_name;
    /**
     * classId and userId use camel case while the other fields keep underscores; each accessor
     * matches its field name exactly as written.
     */
    private String classId;
    private String userId;
    /**
     * A primitive double, so an unset value reads 0.0 rather than null.
     */
    private double integral;

    public String getUnique_id() {
        return unique_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public void setTeacher_name(String teacher_name) {
        this.teacher_name = teacher_name;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public double getIntegral() {
        return integral;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }
}
