// Stand-in for the Unisound oral evaluation SDK (com.unisound.edu.oraleval.sdk.sep15): starts evaluations; what the learner "said" is set with setHeard(String).
package com.unisound.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unisound.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * There is no microphone or evaluation service here: the words the learner said are the ones last
 * given to {@link #setHeard(String)} (by a test or a try), kept until changed. A session reports
 * onStart; with an audio file in the StartConfig its bytes are passed on as onAudioData and the
 * session ends at the file's end, otherwise it ends on stop() and passes on what the microphone
 * took in (see recording()) as onAudioData. It then calls onStartOralEval and
 * onStop with {"score":s,"evalType":mode,"text":...,"heard":...}, where s (0..100, one decimal)
 * is 200 * (the longest common subsequence of the text's and the heard tokens) / (both token
 * counts): English (OnlineUS) is compared word by word ignoring case and punctuation, Chinese
 * (OnlineCH) character by character. If nothing was heard, onError is called instead. cancel()
 * ends with onCancel. All callbacks arrive on the main thread. VAD, buffer, mp3, server and score
 * adjustment settings are accepted and have no effect.
 */
public class OralEvalSDKFactory {

    private static volatile String heard;
    private static int audioIds;

    /** The words the learner will be heard saying (null or empty: silence). */
    public static void setHeard(String words) {
        heard = words;
    }

    /**
     * The context is ignored in this stub; there is no microphone to open.
     */
    public static IOralEvalSDK start(Context context, StartConfig config, IOralEvalSDK.ICallback callback) {
        Session session = new Session(config, callback);
        session.begin(++audioIds);
        return session;
    }

    public static class StartConfig {
        private final String text;
        private final File audioFile;
        private OralEvalEnum mode = OralEvalEnum.OnlineUS;

        /** Evaluates text spoken into the microphone. */
        public StartConfig(String text) {
            this.text = text;
            this.audioFile = null;
        }

        /** Evaluates text spoken in the given audio file. */
        public StartConfig(String text, String audioFilePath) throws FileNotFoundException {
            File file = new File(audioFilePath);
            if (!file.isFile() || !file.canRead()) {
                throw new FileNotFoundException(audioFilePath);
            }
            this.text = text;
            this.audioFile = file;
        }

        public void setOralEvalMode(OralEvalEnum mode) {
            this.mode = mode;
        }

        public void setVadEnable(boolean enable) {
        }

        public void setVadAfterMs(int ms) {
        }

        public void setVadBeforeMs(int ms) {
        }

        public void setBufferLog(boolean buffer) {
        }

        public void setMp3Audio(boolean mp3) {
        }

        public void setScoreAdjuest(float adjust) {
        }

        public void setServiceType(int type) {
        }

        public void setUid(String uid) {
        }

        public void setOnline_ip(String ip) {
        }

        public void setHost_ip(String ip) {
        }

        public void setSocket_timeout(int timeout) {
        }

        public void setAsyncRecognize(boolean async) {
        }
    }

    private static class Session implements IOralEvalSDK {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final StartConfig config;
        private final ICallback callback;
        private final StringBuilder log = new StringBuilder();
        private boolean running;

        Session(StartConfig config, ICallback callback) {
            this.config = config;
            this.callback = callback;
        }

        void begin(final int audioId) {
            running = true;
            log("start " + config.mode + ": " + config.text);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // onVolume is never called in this stub, unlike the Unisound SDK, which
                    // reports the microphone's input volume while it records.
                    callback.onStart(Session.this, audioId);
                    if (config.audioFile != null) {
                        readAudioFile();
                    }
                }
            });
        }

        private void readAudioFile() {
            try (InputStream in = new FileInputStream(config.audioFile)) {
                byte[] buffer = new byte[4096];
                int n;
                while (running && (n = in.read(buffer)) > 0) {
                    callback.onAudioData(this, buffer, 0, n);
                }
            } catch (Exception e) {
                log("audio file: " + e);
            }
            if (running) {
                finish(EndReason.AudioEnd);
            }
        }

        @Override
        public void stop() {
            if (!running) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (running) finish(EndReason.UserAction);
                }
            });
        }

        @Override
        public void cancel() {
            if (!running) {
                return;
            }
            running = false;
            log("cancel");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            });
        }

        @Override
        public String getLog() {
            return log.toString();
        }

        private void finish(EndReason reason) {
            running = false;
            String words = heard;
            log("stop " + reason + ", heard: " + words);
            if (words == null || words.trim().isEmpty()) {
                log("error: no speech");
                callback.onError(this, new SDKError(-30002, "没有检测到语音"), OfflineSDKError.NoOfflineSDK);
                return;
            }
            if (config.audioFile == null) {
                byte[] recording = recording(words, config.mode);
                callback.onAudioData(this, recording, 0, recording.length);
            }
            callback.onStartOralEval();
            String result;
            try {
                JSONObject json = new JSONObject();
                json.put("score", score(config.text, words, config.mode));
                json.put("evalType", config.mode.name());
                json.put("text", config.text);
                json.put("heard", words);
                result = json.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            log("result: " + result);
            callback.onStop(this, result, false, "", reason);
        }

        private void log(String line) {
            log.append(line).append('\n');
        }
    }

    /** What the microphone took in: a WAV (8 kHz, 16 bit, mono) of 0.4 s of silence a heard token. */
    static byte[] recording(String words, OralEvalEnum mode) {
        int data = tokens(words, mode).size() * 6400;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        return b.array();
    }

    static double score(String text, String heardWords, OralEvalEnum mode) {
        List<String> expected = tokens(text, mode);
        List<String> said = tokens(heardWords, mode);
        if (expected.isEmpty() || said.isEmpty()) {
            return 0;
        }
        int[][] lcs = new int[expected.size() + 1][said.size() + 1];
        for (int i = 1; i <= expected.size(); i++) {
            for (int j = 1; j <= said.size(); j++) {
                lcs[i][j] = expected.get(i - 1).equals(said.get(j - 1))
                        ? lcs[i - 1][j - 1] + 1 : Math.max(lcs[i - 1][j], lcs[i][j - 1]);
            }
        }
        double score = 200.0 * lcs[expected.size()][said.size()] / (expected.size() + said.size());
        return Math.round(score * 10) / 10.0;
    }

    private static List<String> tokens(String s, OralEvalEnum mode) {
        List<String> tokens = new ArrayList<>();
        if (s == null) {
            return tokens;
        }
        if (mode == OralEvalEnum.OnlineCH) {
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    tokens.add(String.valueOf(Character.toLowerCase(c)));
                }
            }
        } else {
            for (String word : s.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}']+")) {
                if (!word.isEmpty()) {
                    tokens.add(word);
                }
            }
        }
        return tokens;
    }
}
