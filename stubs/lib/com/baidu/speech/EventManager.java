// Stand-in for Baidu speech recognition (com.baidu.speech): the recogniser, driven by named commands.
package com.baidu.speech;

public interface EventManager {

    void registerListener(EventListener listener);

    /** Commands: "asr.start", "asr.stop", "asr.cancel"; params is a JSON object or null. */
    void send(String name, String params, byte[] data, int offset, int length);
}
