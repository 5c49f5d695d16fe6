/*
 * Holds the score from a spoken-language evaluation result.
 */
package com.jalnorio.fzkc.beans;

/**
 * 口语评测结果的得分
 */
public class VoiceTestBean {

    private double score;

    public double getScore() {
        return score;
    }
}
