// Stand-in for Baidu speech recognition (com.baidu.speech): makes the recogniser; what it "hears" is set with setHeard(String).
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no microphone here: the words the recogniser hears are the ones last given to
 * {@link #setHeard(String)} (by a test or a try), kept until changed. "asr.start" starts listening
 * ("asr.ready"); "asr.stop" ends it ("asr.end") and then reports, on the main thread, either the
 * heard words as "asr.partial" with {"results_recognition":[w],"best_result":w,
 * "result_type":"final_result","error":0} followed by "asr.finish" {"error":0}, or, if nothing
 * was heard, "asr.finish" with error 7 (no result). "asr.cancel" ends listening without a result.
 */
public class EventManagerFactory {

    private static volatile String heard;

    /** The words the recogniser will hear (null or empty: silence). */
    public static void setHeard(String words) {
        heard = words;
    }

    /** A recogniser for name "asr"; null for any other name. */
    public static EventManager create(Context context, String name) {
        // Only "asr" gives a recogniser here; Baidu's factory also makes a wake-up manager for the
        // name "wp".
        return "asr".equals(name) ? new Recognizer() : null;
    }

    private static class Recognizer implements EventManager {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final List<EventListener> listeners = new ArrayList<>();
        private boolean listening;
        private int session;

        @Override
        public void registerListener(EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            try {
                if ("asr.start".equals(name)) {
                    session++;
                    listening = true;
                    post("asr.ready", new JSONObject());
                } else if ("asr.stop".equals(name) && listening) {
                    listening = false;
                    post("asr.end", new JSONObject());
                    String words = heard;
                    if (words != null && !words.trim().isEmpty()) {
                        words = words.trim();
                        JSONObject result = new JSONObject();
                        result.put("results_recognition", new JSONArray().put(words));
                        result.put("best_result", words);
                        result.put("result_type", "final_result");
                        result.put("error", 0);
                        post("asr.partial", result);
                        post("asr.finish", new JSONObject().put("error", 0).put("sub_error", 0).put("desc", "识别成功"));
                    } else {
                        post("asr.finish", new JSONObject().put("error", 7).put("sub_error", 7001).put("desc", "没有识别结果"));
                    }
                } else if ("asr.cancel".equals(name)) {
                    listening = false;
                    session++;
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private void post(final String event, JSONObject params) {
            final String json = params.toString();
            final int postedIn = session;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (postedIn != session) {
                        return;  // cancelled or restarted since
                    }
                    for (EventListener l : new ArrayList<>(listeners)) {
                        l.onEvent(event, json, null, 0, 0);
                    }
                }
            });
        }
    }
}
