/*
 * A discussion post and, recursively, its replies, since replies holds more objects of this same
 * type. Each entry carries its author as a UserInfo and optional picture, audio and video
 * attachments, each one a path paired with a meta id. Only caspeechId has a setter.
 */
package com.jalnorio.fzkc.beans;

import java.util.ArrayList;

/**
 * 课程讨论（话题及其回复）
 */
public class CourseDiscuss {

    private String uniqueId;
    private String userId;
    private String title;
    private String content;
    /**
     * Kept as a string, so it must be parsed to a long before it can be turned into a date.
     */
    private String createTime;// 毫秒数
    private String totalTime;// 语音时长
    private String caspeechId;
    private String attachPath;// 图片
    private String metaId;
    private String attachPathAudio;
    private String metaIdAudio;
    private String attachPathVideo;
    private String metaIdVideo;
    private String metaIdPic;
    /**
     * These boxed counts are null when unset, while the primitive ext5 reads 0 instead.
     */
    private Integer favourCount;// 点赞数
    private Integer commentCount;// 回复数
    private int ext5;// 内容类型
    private UserInfo user;
    /**
     * May be null, so check it before iterating; each reply's own replies field needs the same
     * check.
     */
    private ArrayList<CourseDiscuss> replies;

    public String getUniqueId() {
        return uniqueId;
    }

    public String getUserId() {
        return userId;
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

    public String getCaspeechId() {
        return caspeechId;
    }

    public void setCaspeechId(String caspeechId) {
        this.caspeechId = caspeechId;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public String getMetaId() {
        return metaId;
    }

    public String getAttachPathAudio() {
        return attachPathAudio;
    }

    public String getMetaIdAudio() {
        return metaIdAudio;
    }

    public String getAttachPathVideo() {
        return attachPathVideo;
    }

    public String getMetaIdVideo() {
        return metaIdVideo;
    }

    public String getMetaIdPic() {
        return metaIdPic;
    }

    public Integer getFavourCount() {
        return favourCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public int getExt5() {
        return ext5;
    }

    public UserInfo getUser() {
        return user;
    }

    public ArrayList<CourseDiscuss> getReplies() {
        return replies;
    }
}
