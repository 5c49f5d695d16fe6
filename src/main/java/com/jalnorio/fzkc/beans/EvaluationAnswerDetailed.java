/*
 * Holds one answered question's position, title, submitted answer and score; the fields are
 * public, so direct writes and the setters reach the same state.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;

public class EvaluationAnswerDetailed implements Serializable {
    /**
     * An int that defaults to 0 until setSort is called.
     */
    public int sort;
    public String tname; //试题标题
    public String submitAnswer; //提交答案
    public double tscore;
    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getSubmitAnswer() {
        return submitAnswer;
    }

    public void setSubmitAnswer(String submitAnswer) {
        this.submitAnswer = submitAnswer;
    }

    public double getTscore() {
        return tscore;
    }

    public void setTscore(double tscore) {
        this.tscore = tscore;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
