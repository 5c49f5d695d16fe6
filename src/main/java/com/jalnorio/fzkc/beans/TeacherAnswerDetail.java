/*
 * Groups a type name, type, preface and a list of ClickTestPaper entries with a user name, a
 * pscore value and a total score. It is a serializable bean whose fields and accessors are
 * interleaved.
 */
package com.jalnorio.fzkc.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherAnswerDetail implements Serializable {
    /**
     * Kept apart from pscore. Nothing in the class sums scores into it, so each is set on its own,
     * and both read 0.0 until then.
     */
    private double totalScore;
    public double getPscore() {
        return pscore;
    }

    public void setPscore(double pscore) {
        this.pscore = pscore;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    private String userName; //我的提问
    private double pscore;
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    private String dictionaryName;
    private String type;
    private String typePreface;
    private ArrayList<ClickTestPaper> choice; //问题详情

    public String getDictionaryName() {
        return dictionaryName;
    }

    public void setDictionaryName(String dictionaryName) {
        this.dictionaryName = dictionaryName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypePreface() {
        return typePreface;
    }

    public void setTypePreface(String typePreface) {
        this.typePreface = typePreface;
    }



    /**
     * Returns the stored list itself, or null before setChoice runs.
     */
    public ArrayList<ClickTestPaper> getChoice() {
        return choice;
    }

    public void setChoice(ArrayList<ClickTestPaper> choice) {
        this.choice = choice;
    }
}
