/*
 * Read-only evaluation result holding an overall score, nine double sub-scores and a list of
 * per-sentence details. Every value is reached through its getter.
 */
package com.jalnorio.fzkc.beans;

import java.util.List;

/**
 * 口语评测成绩（服务器返回）
 */
public class SpokenResultBean {

    /**
     * Primitives read 0.0 when unset, so a missing sub-score looks the same as a real zero.
     */
    private double score;// 平均分
    private double integrity;// 完整性
    private double fluency;// 流利度
    private double standard;
    private double accuracy;
    private double sound;
    private double tone;
    private double consonant;// 声母
    private double vowel;// 元音
    private double soundPronunciation;// 声调
    /**
     * May be null, so check it before iterating.
     */
    private List<EvaluationAnswerDetailedsBean> evaluationAnswerDetaileds;

    public double getScore() {
        return score;
    }

    public double getIntegrity() {
        return integrity;
    }

    public double getFluency() {
        return fluency;
    }

    public double getStandard() {
        return standard;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getSound() {
        return sound;
    }

    public double getTone() {
        return tone;
    }

    public double getConsonant() {
        return consonant;
    }

    public double getVowel() {
        return vowel;
    }

    public double getSoundPronunciation() {
        return soundPronunciation;
    }

    public List<EvaluationAnswerDetailedsBean> getEvaluationAnswerDetaileds() {
        return evaluationAnswerDetaileds;
    }

    /**
     * 每句的评测结果，与提交时的 EvaluationAnswerDetailed 同一结构
     */
    public static class EvaluationAnswerDetailedsBean extends EvaluationAnswerDetailed {
    }
}
