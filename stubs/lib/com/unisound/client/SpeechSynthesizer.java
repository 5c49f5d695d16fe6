// Stand-in for the Unisound TTS SDK (com.unisound.client): a speech "device" that plays a text for a time set by its length and speed, reporting events.
package com.unisound.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * There is no voice here: playText "plays" for CHAR_MS per character at speed 50 (option 2001,
 * 1..100, higher is faster). Events (see SpeechSynthesizerListener) arrive on the main thread.
 * Other options (model files, engine type) are accepted and have no effect.
 */
public class SpeechSynthesizer {

    private static final int OPTION_SPEED = 2001;
    private static final int EVENT_INIT_FINISH = 2101;
    private static final int EVENT_SYNTHESIZER_START = 2102;
    private static final int EVENT_SYNTHESIZER_END = 2103;
    private static final int EVENT_PLAY_BEGIN = 2106;
    private static final int EVENT_PLAY_END = 2107;
    private static final int EVENT_PAUSE = 2108;
    private static final int EVENT_RESUME = 2109;
    private static final int EVENT_STOP = 2111;
    private static final int EVENT_RELEASE = 2112;
    private static final int ERROR_NOT_INIT = -1;
    private static final long CHAR_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;
    private int speed = 50;
    private boolean initialised;
    private long remainingMs = -1;   // -1: nothing playing
    private long playStartedAt;
    private boolean paused;

    private final Runnable playEnd = new Runnable() {
        @Override
        public void run() {
            remainingMs = -1;
            paused = false;
            event(EVENT_PLAY_END);
        }
    };

    /**
     * The context, appKey and secret are ignored in this stub, unlike the Unisound SDK, which uses
     * the app key and secret to authorise the engine.
     */
    public SpeechSynthesizer(Context context, String appKey, String secret) {
    }

    public void setOption(int key, Object value) {
        if (key == OPTION_SPEED && value instanceof Integer) {
            speed = Math.max(1, Math.min(100, (Integer) value));
        }
    }

    public void setTTSListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int init(String config) {
        initialised = true;
        event(EVENT_INIT_FINISH);
        return 0;
    }

    public void playText(String text) {
        if (!initialised) {
            error(ERROR_NOT_INIT, "引擎未初始化");
            return;
        }
        handler.removeCallbacks(playEnd);
        event(EVENT_SYNTHESIZER_START);
        event(EVENT_SYNTHESIZER_END);
        event(EVENT_PLAY_BEGIN);
        paused = false;
        remainingMs = (text == null ? 0 : text.length()) * CHAR_MS * 50 / speed;
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(playEnd, remainingMs);
    }

    public void pause() {
        if (remainingMs >= 0 && !paused) {
            handler.removeCallbacks(playEnd);
            remainingMs = Math.max(0, remainingMs - (SystemClock.uptimeMillis() - playStartedAt));
            paused = true;
            event(EVENT_PAUSE);
        }
    }

    public void resume() {
        if (remainingMs >= 0 && paused) {
            paused = false;
            playStartedAt = SystemClock.uptimeMillis();
            handler.postDelayed(playEnd, remainingMs);
            event(EVENT_RESUME);
        }
    }

    public void stop() {
        if (remainingMs >= 0) {
            handler.removeCallbacks(playEnd);
            remainingMs = -1;
            paused = false;
            event(EVENT_STOP);
        }
    }

    public void release(int type, String data) {
        handler.removeCallbacks(playEnd);
        remainingMs = -1;
        initialised = false;
        event(EVENT_RELEASE);
    }

    private void event(final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onEvent(type);
            }
        });
    }

    private void error(final int code, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(code, msg);
            }
        });
    }
}
