/*
 * Bundles one question or discussion item: identifiers, title, timing strings, the student's text,
 * the teacher's remark and scores. It also holds a list of Options, the correct item, an analysis,
 * and two lists of Name entries with separate counts. Every outer field is set and read through
 * its own accessor with no checks. The list getters hand back the stored list itself, so a
 * caller's changes to it show through every later read.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class OptionsDetail implements Serializable {

    private String examinationId;//问题id
    private String topicId;
    private String code;
    private String tname;
    private String userName; //我的提问

    private String startTime; //开始时间
    private String endTime; //结束时间
    private String description; //我的讨论
    private String canswerScriteria; //教师点评
    /**
     * A primitive double, so an unset value reads as 0.0, unlike score, which stays null.
     */
    private double pscore;

    private String courseType;
    private String dsce;
    private String type;
    private ArrayList<Options> options;
    private String answerContent;
    private String correctItem;
    private String analyzeContext;

    /**
     * Set directly, not counted from erealNames or rrealNames; nothing in the class keeps either
     * count equal to a list size.
     */
    private int eucount; //学生个数
    private int rucount;
    private double tscore;

    public double getTscore() {
        return tscore;
    }

    public void setTscore(double tscore) {
        this.tscore = tscore;
    }

    public int getRucount() {
        return rucount;
    }

    public void setRucount(int rucount) {
        this.rucount = rucount;
    }

    private ArrayList<Name> rrealNames;//已提交

    private ArrayList<Name> erealNames;//未提交
    /**
     * An Integer that is null until set; unboxing it into an int while null throws
     * NullPointerException.
     */
    private Integer score;

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A non-static inner class, so each Name holds a reference to its enclosing OptionsDetail and
     * must be created through an instance, as detail.new Name(). Serializing a Name also
     * serializes that enclosing object.
     */
    public class Name implements Serializable {
        /**
         * Public fields with no accessors, so code reads and writes them directly; each stays null
         * until assigned.
         */
        public String realName;
        public String photoUrl;
        public String sumbitAnswer;
        public String uniqueId;
    }

    public String getExaminationId() {
        return examinationId;
    }

    public void setExaminationId(String examinationId) {
        this.examinationId = examinationId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public String getCanswerScriteria() {
        return canswerScriteria;
    }

    public void setCanswerScriteria(String canswerScriteria) {
        this.canswerScriteria = canswerScriteria;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getPscore() {
        return pscore;
    }

    public void setPscore(double pscore) {
        this.pscore = pscore;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getDsce() {
        return dsce;
    }

    public void setDsce(String dsce) {
        this.dsce = dsce;
    }

    /**
     * Returns the stored list, not a copy, and null if setOptions was never called.
     */
    public ArrayList<Options> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<Options> options) {
        this.options = options;
    }

    public String getAnalyzeContext() {
        return analyzeContext;
    }

    public void setAnalyzeContext(String analyzeContext) {
        this.analyzeContext = analyzeContext;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCorrectItem() {
        return correctItem;
    }

    public void setCorrectItem(String correctItem) {
        this.correctItem = correctItem;
    }

    public int getEucount() {
        return eucount;
    }

    public void setEucount(int eucount) {
        this.eucount = eucount;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    /**
     * Same list reference as held in the field, so adding a Name here changes this object's state
     * without a setter call.
     */
    public ArrayList<Name> getRrealNames() {
        return rrealNames;
    }

    public void setRrealNames(ArrayList<Name> rrealNames) {
        this.rrealNames = rrealNames;
    }


    /**
     * Null until setErealNames runs, so callers iterating it should expect that.
     */
    public ArrayList<Name> getErealNames() {
        return erealNames;
    }

    public void setErealNames(ArrayList<Name> erealNames) {
        this.erealNames = erealNames;
    }
}
