/*
 * Serializable, read-only speaking question with an id, a title, two status strings, the list of
 * sentences to read and an integer total score.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 口语评测题
 */
public class SpokeBean implements Serializable {

    private String id;
    private String title;
    /**
     * These flags are strings, so a check against "0" or "1" needs equals rather than ==.
     */
    private String flagactive;// "0" 未作答
    private String timelimitaction;// "1" 中文评测
    private List<String> items;// 要读的句子
    private int totalScore;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFlagactive() {
        return flagactive;
    }

    public String getTimelimitaction() {
        return timelimitaction;
    }

    public List<String> getItems() {
        return items;
    }

    public int getTotalScore() {
        return totalScore;
    }
}
