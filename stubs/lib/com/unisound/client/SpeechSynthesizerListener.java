// Stand-in for the Unisound TTS SDK (com.unisound.client): engine events by number, and errors.
package com.unisound.client;

public interface SpeechSynthesizerListener {

    /** 2101 init done, 2102/2103 synthesis begins/ends, 2106/2107 playback begins/ends, 2108 paused, 2109 resumed, 2111 stopped, 2112 released. */
    void onEvent(int eventType);

    void onError(int code, String error);
}
