/*
 * Holds the best recognized text from a speech-recognition result.
 */
package com.jalnorio.fzkc.beans;

/**
 * 语音识别的最终结果
 */
public class VoiceSuccessBean {

    private String best_result;

    public String getBest_result() {
        return best_result;
    }
}
