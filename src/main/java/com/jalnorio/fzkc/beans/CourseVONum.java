/*
 * Holds a set of per-course figures (one rating as a double, many counts as ints, and a class
 * identifier) that move between layers and serialize as one value object. Each field is read and
 * written only through its own getter and setter pair. No member validates, derives or combines
 * any value, so callers decide every figure.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * <p>
 * Description:资源数目
 * </p>
 */
public class CourseVONum implements Serializable {

    /**
     * Kept as a double, unlike the int counts, so fractional ratings survive; it reads 0.0 until
     * setScore is called.
     */
    private double score;// 评分
    private int questionNum;// 提问数目
    private int noteNum;// 笔记数目
    private int videoNum;// 视频数目
    private int topicNum;// 优质话题数目
    private int collectionNum;// 收藏数目
    private int homeworkNum;// 作业数目
    /**
     * Stored as an int like the counts, so any evaluation result must already be a whole number;
     * defaults to 0.
     */
    private int evaluationNum;// 评价结果
    private int courseViewCount;// 浏览数目
    /**
     * The only reference-typed field, so it stays null until set, while every numeric field starts
     * at zero.
     */
    private String classId;

    private int linkNum;//课件资源链接数
    private int docNum;//课件资源文档数
    private int imageTextNum;//课件资源图文数
    private int testNum;//课件资源试题数
    /**
     * Set on its own rather than summed from linkNum, docNum, imageTextNum and testNum. Setting
     * those four to 2, 3, 1 and 4 leaves this field at whatever was last stored, not 10.
     */
    private int sourceNum;//课程资源数目
    /**
     * Independent of noteNum: the setters store values as given, so a caller that changes noteNum
     * must update this figure itself if the two are meant to agree.
     */
    private int totalNoteNum;//课程笔记和讨论数目

    public int getEvaluationNum() {
        return evaluationNum;
    }

    public void setEvaluationNum(int evaluationNum) {
        this.evaluationNum = evaluationNum;
    }

    public int getCourseViewCount() {
        return courseViewCount;
    }

    public void setCourseViewCount(int courseViewCount) {
        this.courseViewCount = courseViewCount;
    }

    public int getLinkNum() {
        return linkNum;
    }

    public void setLinkNum(int linkNum) {
        this.linkNum = linkNum;
    }

    public int getDocNum() {
        return docNum;
    }

    public void setDocNum(int docNum) {
        this.docNum = docNum;
    }

    public int getTestNum() {
        return testNum;
    }

    public void setTestNum(int testNum) {
        this.testNum = testNum;
    }

    public int getSourceNum() {
        return sourceNum;
    }

    public void setSourceNum(int sourceNum) {
        this.sourceNum = sourceNum;
    }

    public int getImageTextNum() {
        return imageTextNum;
    }

    public void setImageTextNum(int imageTextNum) {
        this.imageTextNum = imageTextNum;
    }

    public int getTotalNoteNum() {
        return totalNoteNum;
    }

    public void setTotalNoteNum(int totalNoteNum) {
        this.totalNoteNum = totalNoteNum;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
    }

    public int getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public int getCollectionNum() {
        return collectionNum;
    }

    public void setCollectionNum(int collectionNum) {
        this.collectionNum = collectionNum;
    }

    public int getHomeworkNum() {
        return homeworkNum;
    }

    public void setHomeworkNum(int homeworkNum) {
        this.homeworkNum = homeworkNum;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
