/*
 * Adds a read-only evalType string to everything VoiceTestBean holds.
 */
package com.jalnorio.fzkc.beans;

/**
 * 口语评测结果（得分及评测类型）
 */
public class ReadBean extends VoiceTestBean {

    private String evalType;

    public String getEvalType() {
        return evalType;
    }
}
