/*
 * Holds one course's evaluation as a Gson-mapped bean with Lombok-generated accessors; the rating
 * fields carry SerializedName keys that differ from their Java names.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.bean;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

@Data
public class CourseEvaluation {
    private String courseId;
    /**
     * Starts at -1 when unset, unlike the other scores, which default to 0.
     */
    private double myScore = -1;
    @SerializedName("comprehansiveScore")
    private double courseScore;
    @SerializedName("interestingnessScore")
    private int interestScore;
    @SerializedName("knowledgeVolumnScore")
    private int knowledgeScore;
    @SerializedName("courseDesignScore")
    private int courseDesignScore;
    @SerializedName("interactivityScore")
    private int interactivityScore;
    private int workDifficulty;
    private String remark;
    private boolean zan;
}
