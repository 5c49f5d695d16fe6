/*
 * Serializable record of one question's title, score and position, so it can be put into an Intent
 * or Bundle.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

/**
 * 一道题的题目与分数，批改同学作业时逐题上传
 */
public class ClassmateUploadBean implements Serializable {

    private String title;
    /**
     * Boxed, so null means no score was ever set; index is a primitive and reads 0 until it is
     * set.
     */
    private Integer score;
    private int index;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
