/*
 * One question in the Q&A area with its author, text, optional voice length and attachment, owning
 * class and course, and counters. Most fields are read-only; recommend, isMark, answerCount and
 * caspeechId have setters, so an existing instance can be updated in place.
 */
package com.jalnorio.fzkc.beans;

/**
 * 答疑（提问及回答）
 */
public class QuestionInfo {

    private String uniqueId;
    private String userId;
    private String userName;
    private String title;
    private String content;
    /**
     * A string of milliseconds; for example "1000" parses to one second after the epoch.
     */
    private String createTime;// 毫秒数
    private String totalTime;// 语音时长
    private String photoUrl;
    private String attachPath;
    private String metaId;
    private String caspeechId;
    private String classId;
    private String courseId;
    /**
     * Boxed Long and Integer fields may be null, so compare them with equals or unbox only after a
     * null check. For example, Long.valueOf(1).equals(recommend) gives false rather than an
     * exception when recommend is null.
     */
    private Long recommend;// 1 推荐
    private Long type;
    private Integer isMark;// 1 已收藏
    private Integer answerCount;
    /**
     * A primitive, so an unset value reads 0.
     */
    private int ext5;// 附件类型

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public String getMetaId() {
        return metaId;
    }

    public String getCaspeechId() {
        return caspeechId;
    }

    public void setCaspeechId(String caspeechId) {
        this.caspeechId = caspeechId;
    }

    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public Long getRecommend() {
        return recommend;
    }

    public void setRecommend(Long recommend) {
        this.recommend = recommend;
    }

    public Long getType() {
        return type;
    }

    public Integer getIsMark() {
        return isMark;
    }

    public void setIsMark(Integer isMark) {
        this.isMark = isMark;
    }

    public Integer getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(Integer answerCount) {
        this.answerCount = answerCount;
    }

    public int getExt5() {
        return ext5;
    }
}
