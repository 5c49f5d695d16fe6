/*
 * Records one student's rating of a course: several double sub-scores, a difficulty value, a
 * remark, a praise count and two boolean flags, in a serializable bean with plain accessors.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

public class StendentGrade  implements Serializable{
    private String userId;
    private int praise; //点赞
    private String courseId;
    private String studentName;
    /**
     * The five scores are independent doubles at 0.0 until set; no member here combines them into
     * a total.
     */
    private double knowledgeVolumnScore;
    private double interestingnessScore;
    private double comprehansiveScore;
    private double interactivityScore;
    private double courseDesignScore;
    /**
     * A short, so callers passing an int must cast, as in setWorkDifficulty((short) 3); values
     * past 32767 wrap on that cast.
     */
    private short workDifficulty;
    private String remark;
    /**
     * A public field read and written directly, separate from zan; nothing here keeps the two
     * flags or praise in step.
     */
    public boolean isThumbs = false;
    /**
     * Accessor for zan, which is declared below; Java allows fields to follow the methods that use
     * them.
     */
    public boolean isZan()
    {
        return zan;
    }
    public void setZan(boolean zan)
    {
        this.zan = zan;
    }
    /**
     * Defaults to false like isThumbs, but is reachable only through isZan and setZan.
     */
    private boolean zan;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public short getWorkDifficulty() {
        return workDifficulty;
    }

    public void setWorkDifficulty(short workDifficulty) {
        this.workDifficulty = workDifficulty;
    }

    public double getInteractivityScore() {
        return interactivityScore;
    }

    public void setInteractivityScore(double interactivityScore) {
        this.interactivityScore = interactivityScore;
    }

    public double getCourseDesignScore() {
        return courseDesignScore;
    }

    public void setCourseDesignScore(double courseDesignScore) {
        this.courseDesignScore = courseDesignScore;
    }

    public double getKnowledgeVolumnScore() {
        return knowledgeVolumnScore;
    }

    public void setKnowledgeVolumnScore(double knowledgeVolumnScore) {
        this.knowledgeVolumnScore = knowledgeVolumnScore;
    }

    public double getComprehansiveScore() {
        return comprehansiveScore;
    }

    public void setComprehansiveScore(double comprehansiveScore) {
        this.comprehansiveScore = comprehansiveScore;
    }

    public double getInterestingnessScore() {
        return interestingnessScore;
    }

    public void setInterestingnessScore(double interestingnessScore) {
        this.interestingnessScore = interestingnessScore;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }
}
