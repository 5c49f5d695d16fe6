// Stand-in for Baidu TTS (com.baidu.tts.client): the synthesis mode (only online synthesis here).
package com.baidu.tts.client;

public enum TtsMode {
    ONLINE
}
