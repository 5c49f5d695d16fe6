/*
 * Bundles the values needed to create the speech synthesis engine. The credentials, mode,
 * parameter map and listener are set once in the constructor and are only read back through the
 * getters. Nothing is checked or copied: nulls are stored as given, and later changes the caller
 * makes to the map are seen by whoever reads getParams.
 */
package com.jalnorio.fzkc.baidu.control;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

import java.util.Map;

/**
 * 合成引擎的初始化参数
 */
public class InitConfig {

    private final String appId;
    private final String appKey;
    private final String secretKey;
    /** 纯在线或离在线混合 */
    private final TtsMode ttsMode;
    /** SpeechSynthesizer.PARAM_* 参数 */
    private final Map<String, String> params;
    /** 合成和播放的回调 */
    private final SpeechSynthesizerListener listener;

    public InitConfig(String appId, String appKey, String secretKey, TtsMode ttsMode,
                      Map<String, String> params, SpeechSynthesizerListener listener) {
        this.appId = appId;
        this.appKey = appKey;
        this.secretKey = secretKey;
        this.ttsMode = ttsMode;
        this.params = params;
        this.listener = listener;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public TtsMode getTtsMode() {
        return ttsMode;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public SpeechSynthesizerListener getListener() {
        return listener;
    }
}
