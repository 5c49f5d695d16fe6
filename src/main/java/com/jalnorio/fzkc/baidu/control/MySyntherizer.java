/*
 * Engine setup runs through init, which the public constructor calls right away after the
 * protected constructor has stored the context and UI handler. Subclasses can take the protected
 * constructor and run init later, on a thread of their choosing. init and sendToUiThread log each
 * status line and post it to the UI handler as a Message. After that, speak, batchSpeak, pause,
 * resume and stop pass straight to the engine. release clears the engine reference, so it has to
 * be the last call.
 */
package com.jalnorio.fzkc.baidu.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.baidu.tts.client.SpeechSynthesizer;
import com.jalnorio.fzkc.baidu.MainHandlerConstant;

import java.util.List;
import java.util.Map;

/**
 * 合成引擎的封装，在调用线程上执行；返回值0为成功，其它为引擎的错误码
 */
public class MySyntherizer implements MainHandlerConstant {

    private static final String TAG = "MySyntherizer";

    /**
     * Null before init has run and again after release; every operation except release uses it
     * without a null check.
     */
    protected SpeechSynthesizer mSpeechSynthesizer;
    protected Context context;
    protected Handler mainHandler;
    /** 没有指定序列号时自动编号 */
    private int utteranceCount = 0;

    public MySyntherizer(Context context, InitConfig initConfig, Handler mainHandler) {
        this(context, mainHandler);
        init(initConfig);
    }

    protected MySyntherizer(Context context, Handler mainHandler) {
        // Only the application context is kept, so an Activity passed in is not what the engine
        // holds on to.
        this.context = context.getApplicationContext();
        this.mainHandler = mainHandler;
    }

    /**
     * 设置参数并初始化引擎，结果发给mainHandler
     */
    protected boolean init(InitConfig config) {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.getListener());
        mSpeechSynthesizer.setAppId(config.getAppId());
        mSpeechSynthesizer.setApiKey(config.getAppKey(), config.getSecretKey());
        // All params are applied before initTts, so they are already in place when the engine
        // starts.
        for (Map.Entry<String, String> e : config.getParams().entrySet()) {
            mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
        }
        int result = mSpeechSynthesizer.initTts(config.getTtsMode());
        if (result != 0) {
            sendToUiThread(PRINT, "【error】initTts 初始化失败 + errorCode：" + result);
            return false;
        }
        sendToUiThread(INIT_SUCCESS, "合成引擎初始化成功");
        return true;
    }

    public int speak(String text) {
        // The post-increment sends the current count as the sequence number, so successive calls
        // send "0", "1", "2" and so on.
        return mSpeechSynthesizer.speak(text, String.valueOf(utteranceCount++));
    }

    /**
     * 依次合成多条，Pair的first为文本，second为序列号；有一条失败即返回它的错误码
     */
    public int batchSpeak(List<Pair<String, String>> texts) {
        for (Pair<String, String> text : texts) {
            int result = mSpeechSynthesizer.speak(text.first, text.second);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    public int pause() {
        return mSpeechSynthesizer.pause();
    }

    public int resume() {
        return mSpeechSynthesizer.resume();
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    public void release() {
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
    }

    protected void sendToUiThread(int action, String message) {
        Log.i(TAG, message);
        if (mainHandler != null) {
            Message msg = Message.obtain(mainHandler, action, message);
            mainHandler.sendMessage(msg);
        }
    }
}
