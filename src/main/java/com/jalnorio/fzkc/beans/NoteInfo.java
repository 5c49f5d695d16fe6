/*
 * Serializable, read-only note with title, content, the author's realName, creation time as a
 * millisecond string, open and recommend flags, and two string lists of attachment paths and meta
 * ids.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 笔记
 */
public class NoteInfo implements Serializable {

    private String noteId;
    private String title;
    private String content;
    private String realName;
    private String createTime;// 毫秒数
    /**
     * Primitive flags read 0 when unset, which counts as neither open nor recommended.
     */
    private int ifOpen;// 1 公开
    private int ifRecommend;// 1 推荐
    private List<String> attachPaths;
    private List<String> metaIds;

    public String getNoteId() {
        return noteId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRealName() {
        return realName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIfOpen() {
        return ifOpen;
    }

    public int getIfRecommend() {
        return ifRecommend;
    }

    public List<String> getAttachPaths() {
        return attachPaths;
    }

    public List<String> getMetaIds() {
        return metaIds;
    }
}
