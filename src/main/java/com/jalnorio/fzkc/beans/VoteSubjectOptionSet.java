/*
 * Serializable, read-only data for one option of a vote question: its letter code, its text, how
 * many people chose it, their share as display text, and whether the current user chose it.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * 投票题的一个选项
 */
public class VoteSubjectOptionSet implements Serializable {

    private String uniqueId;
    private String subjectId;
    private String code;// A、B、C ...
    private String description;
    private int selectNum;// 选择人数
    /**
     * Already formatted for display, so no numeric share is kept.
     */
    private String selectPercent;// 如 "33.3%"
    private int ifselect;// 大于 0 表示本人已选

    public String getUniqueId() {
        return uniqueId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public String getSelectPercent() {
        return selectPercent;
    }

    public int getIfselect() {
        return ifselect;
    }
}
