/*
 * Holds one graded submission's score, right and wrong counts, total, work and correction states,
 * a delete flag and a timestamp string. Every field is a reference type that starts null, and each
 * is reached through plain accessors.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

public class Score  implements Serializable{
    private Long deleteStatus;//是否物理删除
    /**
     * Kept as text in the stated pattern; no parsing happens here, so a wrongly formatted value is
     * stored as given.
     */
    private String updateTime;  //最新更新时间；最近一次修改相关的时间（格式：yyyy-MM-dd HH:mm:ss）
    /**
     * A Double while paperScore is a Long, so fractional marks fit here but the total is whole;
     * null until set.
     */
    private Double score;//分数
    /**
     * Each Long count may be null; auto-unboxing such a null, as in getWrongCount() +
     * getRightCount(), throws NullPointerException.
     */
    private Long wrongCount;//错题数目
    private Long rightCount;//对题数目
    private Long paperScore;//总分
    private Long workState;//作答状态
    private Long correctState;//批改状态
    private Long ext5;//扩展5

    public Long getExt5() {
        return ext5;
    }

    public void setExt5(Long ext5) {
        this.ext5 = ext5;
    }

    public Long getWorkState() {
        return workState;
    }

    public void setWorkState(Long workState) {
        this.workState = workState;
    }

    public Long getCorrectState() {
        return correctState;
    }

    public void setCorrectState(Long correctState) {
        this.correctState = correctState;
    }

    public Long getDeleteStatus() {
        return deleteStatus;
    }

    public void setDeleteStatus(Long deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public Long getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(Long wrongCount) {
        this.wrongCount = wrongCount;
    }

    public Long getRightCount() {
        return rightCount;
    }

    public void setRightCount(Long rightCount) {
        this.rightCount = rightCount;
    }

    public Long getPaperScore() {
        return paperScore;
    }

    public void setPaperScore(Long paperScore) {
        this.paperScore = paperScore;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
