// Stand-in for Baidu TTS (com.baidu.tts.client): what went wrong in synthesis or playback.
package com.baidu.tts.client;

public class SpeechError {

    public int code;
    public String description;
}
