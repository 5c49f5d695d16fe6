/*
 * One page of a spoken-evaluation pager: it shows a sentence, lets the user hear it spoken,
 * records and scores the user's reading through the oral-eval SDK, and replays the user's uploaded
 * recording. Tapping speak calls initTest, which builds a StartConfig in getCfg and starts a
 * session whose callbacks stream audio into files under a per-page directory. onStop closes those
 * streams, and handelResult both uploads the mp3 on a worker thread and posts a rank to handle,
 * which stores itemInformation in the activity's list and shows a rank dialog. _oe is non-null
 * exactly while a session runs; onStop, onError and onCancel each reset it to null, so the next
 * tap starts a new session.
 */
package com.jalnorio.fzkc.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.forward.androids.base.BaseApplication;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonWriter;
import com.unisound.client.SpeechSynthesizer;
import com.unisound.client.SpeechSynthesizerListener;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;
import com.unisound.edu.oraleval.sdk.sep15.utils.OralEvalEnum;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.SpokenEvaluationActivity;
import com.jalnorio.fzkc.beans.EvaluationAnswerDetailed;
import com.jalnorio.fzkc.beans.PresistCfg;
import com.jalnorio.fzkc.beans.ReadBean;
import com.jalnorio.fzkc.beans.VoiceTestBean;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.MediaManager;
import com.jalnorio.fzkc.utils.UploadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述：口语评测
 */
@SuppressLint("ValidFragment")
public class SpokenEvaluationFragment extends Fragment implements View.OnClickListener, IOralEvalSDK.ICallback {

    private TextView ed;
    private TextView left;
    private TextView right;
    private LinearLayout record;
    private LinearLayout speak;
    private LinearLayout primary;
    /**
     * File name the mic audio is saved under; onAudioData, onStop and uploadYuyin use the same
     * literal, so all of them must change together.
     */
    private final String audioName = "testAudio.mp3";
    private final String opusName = "testOpus";
    private File files;
    private FileOutputStream audioFileOut;
    private FileOutputStream opusFileOut;
    private int curPosition;
    /**
     * Passed to initTest: true selects the OnlineCH evaluation mode, false selects OnlineUS.
     */
    private boolean isChinese = false;
    private int totalSize;
    private TextView tv_speak;
    /**
     * True when the next TTSPlay must begin a new playText; false means a synthesis is under way,
     * so TTSPlay resumes it instead. The end-of-synthesis, release and error events of the TTS
     * listener set it back to true.
     */
    private boolean isReaded = true;
    /**
     * Destination directory for the TTS model files that copyAssetToSD copies from assets.
     */
    private String basePath = Environment.getExternalStorageDirectory() + "/unisound/tts";
    private String text;
    private String netVoice;
    private TextView tv_origin;

    /**
     * 存储相关面试题及答案
     */
    public EvaluationAnswerDetailed itemInformation = new EvaluationAnswerDetailed();
    /**
     * Set to true only after uploadYuyin has parsed a path from the server response.
     */
    public boolean isHavaNetSpeak = false;
    private SpeechSynthesizer mTTSPlayer;
    /**
     * Receives the page index, sentence, language flag and page count directly rather than through
     * arguments; the class-level lint suppression covers this non-default constructor.
     */
    public SpokenEvaluationFragment(int curPosition, String text, boolean isChinese, int totalSize) {
        this.totalSize = totalSize;
        itemInformation.setSubmitAnswer("");
        itemInformation.setTname(text);
        this.curPosition = curPosition;
        itemInformation.setSort(this.curPosition);
        this.text = text;
        this.isChinese = isChinese;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData sets text on the ed view that
        // initView looks up.
        View view = inflater.inflate(R.layout.fragment_spoken_evaluation, container, false);
        initView(view);
        initData();
        createEnvir();
        return view;
    }

    private void initData() {

        // Runs once after layout, when the line count is known. The listener removes itself first.
        // If the sentence wraps onto more than one line, it shrinks the text to 20sp and returns
        // false, which cancels that draw pass so the next one uses the new size.
        ed.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                ed.getViewTreeObserver().removeOnPreDrawListener(this);
                int lineNumber = ed.getLineCount();
                if(lineNumber>1){
                    ed.setTextSize(20);
                }
                return false;
            }
        });
        ed.setText(text);
        itemInformation.setTname(text);
        File dataDir = getActivity().getFilesDir();
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        // Per-page working directory, for example <external storage>/yunzhisheng/2 for position 2.
        // It holds the recorded audio, the opus stream and the cfg, result, log, title and Data
        // text files.
        files = new File(Environment.getExternalStorageDirectory() + "/yunzhisheng/" + curPosition);
        if (!files.exists()) {
            files.mkdirs();
        }
        InputStream is = null;
        try {
            // Data.txt is created empty if missing and then read whole using available(). Its
            // '@'-separated entries are only logged; an empty file yields a single empty entry.
            File file = new File(files, "Data.txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            is = new FileInputStream(new File(files, "Data.txt"));

            /**
             * 将数据转成字节，并读取
             */
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String outputS = new String(buffer);
            String[] output = outputS.split("@");
            for (int i = 0; i < output.length; ++i) {
                Log.i(TAG, "加载列表：" + output[i].trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void initView(View view) {
        ed = (TextView) view.findViewById(R.id.ed);
        left = (TextView) view.findViewById(R.id.left);
        left.setOnClickListener(this);
        right = (TextView) view.findViewById(R.id.right);
        right.setOnClickListener(this);
        tv_speak = (TextView) view.findViewById(R.id.speakTv);
        tv_origin = (TextView) view.findViewById(R.id.tv_origin);
        record = (LinearLayout) view.findViewById(R.id.record);
        record.setOnClickListener(this);
        speak = (LinearLayout) view.findViewById(R.id.speak);
        speak.setOnClickListener(this);
        primary = (LinearLayout) view.findViewById(R.id.primary);
        primary.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // left and right move the activity's pager; record has the activity stop any playback and
        // speak the sentence; speak toggles an evaluation session; primary replays the uploaded
        // answer.
        switch (view.getId()) {
            case R.id.left:
                // Position 0 is the first page, so left does nothing there.
                if (curPosition != 0) {
                    ((SpokenEvaluationActivity) getActivity()).vp.setCurrentItem(curPosition - 1);
                }
                break;
            case R.id.right:
                // With totalSize 5, curPosition 4 is the last page, so right shows a toast and
                // returns without paging.
                if (curPosition + 1 == totalSize) {
                    Toast.makeText(getActivity(), "当前已经是最后一个", Toast.LENGTH_SHORT).show();
                    return;
                }
                ((SpokenEvaluationActivity) getActivity()).vp.setCurrentItem(curPosition + 1);
                break;
            case R.id.record:


                ((SpokenEvaluationActivity) getActivity()).stop();
                ((SpokenEvaluationActivity) getActivity()).speak(ed.getText().toString());
                break;
            case R.id.speak:
                initTest(isChinese);
                break;
            case R.id.primary:
                // Reads the activity's list entry, not itemInformation. submitAnswer is non-empty
                // only after uploadYuyin has stored the cloud URL, so replay is refused until the
                // upload has succeeded.
                if (TextUtils.isEmpty(((SpokenEvaluationActivity) getActivity()).list.get(curPosition).getSubmitAnswer())) {
                    Toast.makeText(getActivity(), "音频文件未就绪,请先进行测评", Toast.LENGTH_SHORT).show();
                } else {
                    playSOLO();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The flag received here is isChinese; getCfg uses it to choose between the Chinese and US
     * online modes.
     */
    private void initTest(boolean isMale) {

        // With no running session a new one is started; otherwise the current one is stopped, its
        // result arrives through the SDK callbacks, and the button label is reset right away.
        if (_oe == null) {
            String text0 = ed.getText().toString();
            OralEvalSDKFactory.StartConfig cfg = getCfg(ed.getText().toString(), isMale);
            // getCfg returns null only when test.wav exists but a config cannot be built from it;
            // in that case nothing starts and _oe stays null.
            if (cfg == null) return;
            _oe = OralEvalSDKFactory.start(getActivity(), cfg, this);

            try {
                // The app key is read through reflection; any failure is only logged and recording
                // goes ahead.
                String appKey = (String) _oe.getClass().getMethod("getAppKey").invoke(_oe);
                String sn = appKey.substring(appKey.length() - 6, appKey.length());
            } catch (Exception e) {
                Log.e(TAG, "getting appkey", e);
            }

            // The session has already been started at this point; startRecord only switches the
            // label to stop, checks storage, creates the output files and writes title.txt.
            startRecord(ed.getText().toString(), _oe);
        } else {
            _oe.stop();
            Log.e("============", "stop");
            Message message = Message.obtain();
            message.what = 0;
            message.obj = "点击说话";
            handle.sendMessage(message);


        }
    }

    @Override
    public void onStart(IOralEvalSDK sdk, int audioId) {
        Log.i(TAG, "onStart(),audioId=" + audioId);
        // Resets the per-session byte counter that onAudioData adds to.
        audioLength = 0;

    }

    @Override
    public void onError(IOralEvalSDK sdk, SDKError err, IOralEvalSDK.OfflineSDKError offlineError) {
        Log.i(TAG, "onError");
        // Saves the SDK log to log.txt, then clears _oe and resets the label so the next tap
        // starts a new session.
        updateFile("log.txt", sdk.getLog());
        _oe = null;
        Message message = Message.obtain();
        message.what = 0;
        message.obj = "点击说话";
        handle.sendMessage(message);
    }

    @Override
    public void onStop(IOralEvalSDK sdk, String result, boolean offline, String data, IOralEvalSDK.EndReason reason) {
        Log.i(TAG, "onStop(), offline=" + offline + ", stoptype:" + reason);
        Log.i(TAG, "result:" + result);
        Log.i(TAG, "url:" + data);
        String log = sdk.getLog();
        // Each stream is closed and nulled so that the next session's first chunk opens a new
        // FileOutputStream, which truncates the old file.
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
        if (opusFileOut != null) {
            try {
                opusFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            opusFileOut = null;
        }
        _oe = null;
        // Scoring and upload start before result.txt and log.txt are written; the upload reads the
        // mp3 already closed above.
        handelResult(result);
        updateFile("result.txt", result);
        updateFile("log.txt", log);
//        音频文件长度小于20000byte时被判定为录音时间过短
        File f = new File(files, "testAudio.mp3");
        if (f.exists()) {
            // Below 20000 bytes the recording counts as too short, but this only produces a log
            // entry.
            if (f.length() < 20000) {
                Log.i(TAG, "说话时间太短");
            }
        }
    }

    /**
     * The upload starts first on its own thread, then the score is parsed and bucketed: below 60
     * is rank 0, 60 to under 70 is rank 1, 70 to under 85 is rank 2, and anything else is rank 3.
     */
    private void handelResult(String result) {
        uploadYuyin();
        Gson gson = new Gson();
        VoiceTestBean voiceBean = gson.fromJson(result, VoiceTestBean.class);
        double score = voiceBean.getScore();
        int rank = 0;
        if (score < 60) {
            rank = 0;
        } else if (60 <= score && score < 70) {
            rank = 1;
        } else if (70 <= score && score < 85) {
            rank = 2;
        } else {
            rank = 3;
        }
        // Rounds half-up to two decimals; for example, a score of 84.999 gives rank 2 and is
        // stored as 85.0.
        BigDecimal b1 = new BigDecimal(score);
        double scoreF = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        itemInformation.setTscore(scoreF);
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("rank", rank);
        bundle.putString("text", "点击说话");
        message.setData(bundle);
        // what 1 carries the rank and the reset label in the bundle rather than in obj.
        message.what = 1;
        handle.sendMessage(message);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. SDK callbacks and
     * handelResult post here instead of touching views directly. what 0 sets the button label from
     * obj; what 1 records the score and shows the rank dialog.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    String obj = (String) msg.obj;
                    tv_speak.setText(obj);

                    break;
                case 1:
                    Bundle bundle = msg.getData();
                    tv_speak.setText(bundle.getString("text"));
                    ((SpokenEvaluationActivity) getActivity()).list.set(curPosition, itemInformation);
                    VideoDialogFragmen fragment = new VideoDialogFragmen(bundle.getInt("rank"));
                    fragment.show(getActivity().getSupportFragmentManager(), "rank");


                    break;
            }
        }
    };

    @Override
    public void onVolume(IOralEvalSDK sdk, int volume) {
        Log.i(TAG, "Volume:" + volume);
    }

    long audioLength = 0;

    @Override
    public void onAudioData(IOralEvalSDK sdk, byte[] buffer, int offset, int len) {
        Log.i(TAG, "got " + len + " bytes of pcm 录音中......offset:" + offset + "------len：" + len);
        audioLength += buffer.length;
        try {
            // The stream is opened lazily on the first chunk of a session; only the bytes from
            // offset to offset plus len are written.
            if (audioFileOut == null)
                audioFileOut = new FileOutputStream(new File(files, "testAudio.mp3"));
            audioFileOut.write(buffer, offset, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOpusData(IOralEvalSDK sdk, byte[] buffer, int offset, int len) {
        try {
            if (opusFileOut == null)
                opusFileOut = new FileOutputStream(new File(files, opusName));
            opusFileOut.write(buffer, offset, len);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAsyncResult(IOralEvalSDK sdk, String data) {
        Log.i(TAG, "onAsyncResult url:" + data);
    }

    /**
     * Runs when a session is cancelled, for example when setUserVisibleHint reports the page as
     * hidden. It releases the streams and _oe like onStop but skips scoring, upload and result
     * files.
     */
    @Override
    public void onCancel() {
        Log.i(TAG, "onCancel()");
        _oe = null;
        if (audioFileOut != null) {
            try {
                audioFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioFileOut = null;
        }
        if (opusFileOut != null) {
            try {
                opusFileOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            opusFileOut = null;
        }
        Message message = Message.obtain();
        message.what = 0;
        message.obj = "点击说话";
        handle.sendMessage(message);
    }

    private static final String TAG = "oraleval-demo";
    /**
     * The running evaluation session, or null when idle; initTest uses it to decide between
     * starting and stopping.
     */
    IOralEvalSDK _oe;
    static final boolean USE_OFFLINE_SDK_IF_FAIL_TO_SERVER = false;

    @Override
    public void onStartOralEval() {
        Log.e("StartOralEval", "StartOralEval");
    }

    /**
     * Shared by getCfg, which reads cfg.txt, and by showResult.
     */
    static final Gson GSON = new Gson();
    static final JsonParser PARSER = new JsonParser();

    /**
     * If test.wav exists in the page directory, that file is evaluated instead of the microphone.
     * Otherwise the mic is used with VAD and 5000 ms kept on each side. mp3 output and the
     * language mode are set next, and any values in cfg.txt are applied last.
     */
    private OralEvalSDKFactory.StartConfig getCfg(String text, boolean isMale) {

        OralEvalSDKFactory.StartConfig cfg;
        File testFile = new File(files, "test.wav");
        if (testFile.exists()) {
            try {
                cfg = new OralEvalSDKFactory.StartConfig(text, testFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                BaseApplication.showToast("Opening" + testFile.getAbsolutePath() + "failed");
                return null;
            }
        } else {

            cfg = new OralEvalSDKFactory.StartConfig(text);
            BaseApplication.showToast("正在使用mic正常录音评测");
            cfg.setVadEnable(true);// vad without test file, for safety reason. otherwise it will keep recording
            cfg.setVadAfterMs(5000);// msVAD 结束后保留的录音长度
            cfg.setVadBeforeMs(5000);//ms;设定VAD起点往前保留的录音长度

        }
        cfg.setBufferLog(true);

        cfg.setMp3Audio(true);
        if (isMale) {
            cfg.setOralEvalMode(OralEvalEnum.OnlineCH);
        } else {
            cfg.setOralEvalMode(OralEvalEnum.OnlineUS);
        }
        InputStream is = null;
        try {
            File f = new File(files, "cfg.txt");
            if (!f.exists()) {
                f.createNewFile();
            }
            is = new FileInputStream(new File(files, "cfg.txt"));

            // An empty cfg.txt parses to null with Gson, so pcfg is null and the defaults above
            // are kept.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            String cfgData = new String(buffer);
            Log.i(TAG, "cfgData:" + cfgData);
            PresistCfg pcfg = GSON.fromJson(cfgData, PresistCfg.class);
            if (pcfg != null) {
                // These run after the defaults, so a parsed cfg.txt overrides the earlier mp3
                // setting. Numbers and flags are copied unconditionally and take whatever
                // PresistCfg holds when the file omits them; only the three strings require a
                // non-empty value.
                cfg.setScoreAdjuest(pcfg._scoreAdjuest);
                cfg.setServiceType(pcfg.serviceType);
                if (!TextUtils.isEmpty(pcfg.uid)) cfg.setUid(pcfg.uid);
                if (!TextUtils.isEmpty(pcfg.online_ip)) cfg.setOnline_ip(pcfg.online_ip);
                if (!TextUtils.isEmpty(pcfg.host_ip)) cfg.setHost_ip(pcfg.host_ip);
                cfg.setSocket_timeout(pcfg.socket_timeout);
                cfg.setMp3Audio(pcfg.mp3Audio);
                Log.i(TAG, "cfg:_scoreAdjuest:" + pcfg._scoreAdjuest);
                Log.i(TAG, "cfg:serviceType:" + pcfg.serviceType);
                Log.i(TAG, "cfg:mp3Audio:" + pcfg.mp3Audio);
                cfg.setAsyncRecognize(pcfg.setAsyncRecognize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cfg;
    }

    public void startRecord(String text, IOralEvalSDK nativeSdkIf) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), "Empty Text", Toast.LENGTH_SHORT).show();
            return;
        }

        // The label switches to stop before the storage check, so it stays on stop even when the
        // method returns early.
        Message message = Message.obtain();
        message.what = 0;
        message.obj = "点击停止";
        handle.sendMessage(message);


        String sdState = Environment.getExternalStorageState();
        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "没有SD卡", Toast.LENGTH_SHORT).show();
            return;
        }

        File f = new File(files, audioName);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        File f1 = new File(files, opusName);
        if (!f1.exists()) {
            try {
                f1.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        updateFile("title.txt", text);
    }

    /**
     * Replaces the file's contents: FileOutputStream opens without append, and the string is
     * written in the platform default charset. A null info throws inside the try and is only
     * printed.
     */
    public void updateFile(String filename, String info) {

        File file = new File(files, filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        OutputStream out = null;

        try {
            out = new FileOutputStream(file);
            out.write(info.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Parses result into a tree and returns silently on malformed JSON. It then maps the tree to
     * ReadBean and writes an indented copy into a StringWriter.
     */
    private void showResult(String result) {
        Gson gson = GSON;

        JsonElement jsIn = null;
        try {
            jsIn = PARSER.parse(result);

        } catch (Exception e) {
            return;
        }

        ReadBean readBean = gson.fromJson(jsIn, ReadBean.class);
        readBean.getScore();
        readBean.getEvalType();

        java.io.StringWriter sw = new StringWriter();
        JsonWriter jsonWriter = new JsonWriter(sw);
        jsonWriter.setIndent(" ");
        gson.toJson(jsIn, jsonWriter);
        try {
            jsonWriter.flush();
            sw.flush();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button stays disabled until playback completes, so taps cannot start overlapping
     * playback; any playback already running in MediaManager is paused first.
     */
    public void playSOLO() {
        primary.setEnabled(false);
        MediaManager.pause();
        MediaManager.playSound(((SpokenEvaluationActivity) getActivity()).list.get(curPosition).getSubmitAnswer(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                primary.setEnabled(true);
            }
        });
    }

    public void createEnvir() {
        copyAssetToSD();
    }

    /**
     * Creates the synthesizer and points it at the model files under basePath. A missing model is
     * created as an empty file and the user is told to copy it from assets. The listener
     * re-enables record when init finishes and resets the play toggle and label when playback
     * ends.
     */
    private void initTts() {
        mTTSPlayer = new SpeechSynthesizer(getActivity(), "_appKey_", "_secret_");
        mTTSPlayer.setOption(2020, 1);
        // 获取前端模型文件的存放路径
        File frontend_file = new File(mFrontendModel);
        // 如果文件（包括路径）不存在，创建该文件
        if (!frontend_file.exists()) {
            try {
                frontend_file.createNewFile(); // 创建文件
                Toast.makeText(getActivity(), "文件：" + mFrontendModel
                        + "不存在，请将assets下相关文件拷贝到SD卡指定目录！", Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 获取后端模型文件的存放路径
        File backend_file = new File(mBackendModel);
        // 如果文件（包括路径）不存在，创建该文件
        if (!backend_file.exists()) {
            try {
                backend_file.createNewFile(); // 创建文件
                Toast.makeText(getActivity(), "文件：" + mBackendModel
                        + "不存在，请将assets下相关文件拷贝到SD卡指定目录！", Toast.LENGTH_SHORT)
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 设置从SD卡加载的前端、后端模型路径
        mTTSPlayer.setOption(2030, mFrontendModel);
        mTTSPlayer.setOption(2031, mBackendModel);
        mTTSPlayer.setOption(2001, 40);
        //设置监听器
        mTTSPlayer.setTTSListener(new SpeechSynthesizerListener() {
            @Override
            public void onEvent(int eventType) {
                switch (eventType) {
                    case 2101:
                        log_i("onInitFinish");
                        record.setEnabled(true);

                        break;
                    case 2102:
                        log_i("beginSynthesizer");
                        break;
                    case 2103:
                        log_i("endSynthesizer");
                        isReaded = true;
                        break;
                    case 2104:
                        log_i("beginBuffer");
                        break;
                    case 2105:
                        log_i("bufferReady");
                        break;
                    case 2106:
                        log_i("onPlayBegin");
                        break;
                    case 2107:
                        log_i("onPlayEnd");

                        TTS_PLAY_FLAGE = false;
                        tv_origin.setText("播放原音");
                        break;
                    case 2108:
                        log_i("pause");
                        break;
                    case 2109:
                        log_i("resume");
                        break;
                    case 2111:
                        log_i("stop");
                        break;
                    case 2112:
                        log_i("release");
                        isReaded = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(int code, String error) {
                isReaded = true;
                log_i("onError");
            }
        });
        mTTSPlayer.init("");
    }

    /**
     * These rely on basePath, which is initialized first because it is declared earlier in the
     * class.
     */
    private final String mFrontendModel = basePath + "/frontend_model";
    private final String mBackendModel = basePath + "/backend_lzl";

    private void log_i(String message) {
        Log.i("demo", message);
    }

    /**
     * Copies each entry of assets/OfflineTTSModels into basePath in 1 KB chunks and skips files
     * that already exist. The local files array shadows the field of the same name.
     */
    private void copyAssetToSD() {
        File desFile = new File(basePath);
        if (!desFile.exists()) {
            desFile.mkdirs();
        }
        try {
            String[] files = getActivity().getResources().getAssets()
                    .list("OfflineTTSModels");
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i];
                File f = new File(desFile, fileName);
                if (!f.exists()) {
                    f.createNewFile();
                    InputStream in = getActivity().getAssets().open("OfflineTTSModels/" + fileName);
                    OutputStream out = new FileOutputStream(f);
                    byte[] b = new byte[1024];
                    int len = 0;
                    while ((len = in.read(b)) > 0) {
                        out.write(b, 0, len);
                    }
                    in.close();
                    out.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void plauStandard(String text) {
        TTSPlay(text);
    }

    /**
     * Static, so the playing state is shared by every instance of this fragment; true means TTS is
     * currently playing.
     */
    private static boolean TTS_PLAY_FLAGE = false;

    /**
     * Acts as a toggle. When not playing, it starts a new synthesis if isReaded is true and
     * otherwise resumes the paused one, then shows stop. When playing, it pauses and shows play.
     */
    private void TTSPlay(String text) {
        if (!TTS_PLAY_FLAGE) {
            if (isReaded) {
                mTTSPlayer.playText(text);
                isReaded = false;
            } else {
                mTTSPlayer.resume();
            }
            TTS_PLAY_FLAGE = true;
            tv_origin.setText("停止播放");
        } else {
            mTTSPlayer.pause();
            TTS_PLAY_FLAGE = false;
            tv_origin.setText("播放原音");
        }

    }

    public void destorySpeech() {
        if (null != mTTSPlayer) {
            mTTSPlayer.release(2401, null);
        }
    }

    public void stopSpeech() {
        if (null != mTTSPlayer) {
            mTTSPlayer.stop();
        }
    }

    public void setVoiceSpeed(double curSpeed) {
        // The speed is truncated to an int, so 55.7 becomes 55.
        mTTSPlayer.setOption(2001, (int) curSpeed);
    }

    /**
     * Runs on a new thread. It uploads the page's mp3, reads path from the JSON response, converts
     * it to a cloud URL, and stores that URL in itemInformation and the activity's list. Any
     * failure is only printed.
     */
    public void uploadYuyin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("type", 0);
                String url = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYuYin", hashMap);
                String response = UploadUtil.uploadFile(new File(files, "testAudio.mp3"), url);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String path = jsonObject.getString("path");
                    netVoice = BaseUtil.getCloudTokenYunPanUrlByPath(path);
                    itemInformation.setSubmitAnswer(netVoice);
                    ((SpokenEvaluationActivity) getActivity()).list.set(curPosition, itemInformation);
                    isHavaNetSpeak = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops TTS playback whenever the page is paused.
        stopSpeech();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page is hidden during a session, the session is cancelled, which leads to
        // onCancel.
        if (!isVisibleToUser) {
            if (_oe != null) {
                _oe.cancel();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
