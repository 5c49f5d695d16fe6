// Stand-in for Baidu TTS (com.baidu.tts.client): a speech "device" that speaks queued texts, timed by their length, and reports each step to its listener.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * There is no voice here: speaking a text takes CHAR_MS per character at speed 5 (PARAM_SPEED
 * 0..15 makes it slower or faster). Texts are spoken in turn, and the listener gets, on the main
 * thread, onSynthesizeStart / onSynthesizeFinish / onSpeechStart / onSpeechProgressChanged (once
 * per character) / onSpeechFinish for each. Methods may be called from any thread; they return 0,
 * or -1 before initTts or for an empty text.
 */
public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    private static final long CHAR_MS = 200;
    private static final String TAG = "SpeechSynthesizer";
    private static SpeechSynthesizer instance;

    // state below is touched only on the main thread
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final ArrayDeque<String[]> queue = new ArrayDeque<>();
    private volatile SpeechSynthesizerListener listener;
    private volatile boolean initialised;
    private boolean paused;
    private String[] current;
    private int spokenChars;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            advance();
        }
    };

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /**
     * Always 0: no app id or key is kept or checked in this stub.
     */
    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    /**
     * Only PARAM_SPEED is ever read, by charMs; speaker, volume, pitch and mix mode are stored but
     * change nothing here, whereas in Baidu TTS they choose and shape the voice.
     */
    public int setParam(final String key, final String value) {
        handler.post(() -> params.put(key, value));
        return 0;
    }

    /**
     * The mode is ignored and this always succeeds; Baidu TTS authorises the app at this step and
     * returns a nonzero code if that fails.
     */
    public int initTts(TtsMode mode) {
        initialised = true;
        return 0;
    }

    public int speak(final String text, final String utteranceId) {
        if (!initialised || text == null || text.isEmpty()) {
            return -1;
        }
        handler.post(() -> {
            queue.add(new String[]{text, utteranceId});
            if (current == null && !paused) {
                advance();
            }
        });
        return 0;
    }

    public int pause() {
        if (!initialised) return -1;
        handler.post(() -> {
            paused = true;
            handler.removeCallbacks(step);
        });
        return 0;
    }

    public int resume() {
        if (!initialised) return -1;
        handler.post(() -> {
            if (paused) {
                paused = false;
                handler.postDelayed(step, charMs());
            }
        });
        return 0;
    }

    public int stop() {
        if (!initialised) return -1;
        handler.post(() -> {
            handler.removeCallbacks(step);
            queue.clear();
            current = null;
            paused = false;
        });
        return 0;
    }

    /** Ends the engine; getInstance then makes a new one. */
    public int release() {
        stop();
        initialised = false;
        listener = null;
        synchronized (SpeechSynthesizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return 0;
    }

    private long charMs() {
        int speed = 5;
        try {
            speed = Integer.parseInt(params.get(PARAM_SPEED));
        } catch (Exception e) {
            // not set: normal speed
        }
        speed = Math.max(0, Math.min(15, speed));
        return CHAR_MS * 10 / (5 + speed);
    }

    /** Starts the next text, or speaks the next character of the current one. */
    private void advance() {
        SpeechSynthesizerListener l = listener;
        if (current == null) {
            current = queue.poll();
            if (current == null) {
                return;
            }
            spokenChars = 0;
            if (LoggerProxy.isPrintable()) {
                Log.i(TAG, "speak " + current[1] + ": " + current[0]);
            }
            if (l != null) {
                // onSynthesizeDataArrived and onError are never called here, since no audio is
                // made and nothing fails; Baidu TTS delivers the synthesised audio through
                // onSynthesizeDataArrived.
                l.onSynthesizeStart(current[1]);
                l.onSynthesizeFinish(current[1]);
                l.onSpeechStart(current[1]);
            }
        } else {
            spokenChars++;
            if (l != null) {
                l.onSpeechProgressChanged(current[1], spokenChars);
            }
            if (spokenChars >= current[0].length()) {
                String id = current[1];
                current = null;
                if (l != null) {
                    l.onSpeechFinish(id);
                }
                if (current == null && !paused) {
                    advance();
                }
                return;
            }
        }
        handler.postDelayed(step, charMs());
    }
}
