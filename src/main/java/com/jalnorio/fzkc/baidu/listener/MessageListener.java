package com.jalnorio.fzkc.baidu.listener;

import android.util.Log;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.jalnorio.fzkc.baidu.MainHandlerConstant;

/**
 * 一个简单的{@link SpeechSynthesizerListener}回调实现。
 * 合成引擎每产生一种消息就会通过函数回调通知调用者。
 */
public class MessageListener implements SpeechSynthesizerListener, MainHandlerConstant{

    /**
     * Tag for the sendMessage logs; the callbacks also log a second copy under the fixed tag
     * AutoCheckMessage.
     */
    private static final String TAG = "MessageListener";

    /**
     * 合成开始的回调，通常可以用来在UI界面上显示。
     *
     * @param utteranceId the unique utterance ID given in {@code SpeechSynthesizer.speak}
     */
    @Override
    public void onSynthesizeStart(String utteranceId) {
        // Each event is logged twice: at info level under TAG through sendMessage, and at warning
        // level under AutoCheckMessage.
        sendMessage("准备开始合成,序列号:" + utteranceId);
        Log.w("AutoCheckMessage", "准备开始合成,序列号:" + utteranceId);
    }

    /**
     * 合成数据产生的回调。
     *
     * @param utteranceId utteranceId the unique utterance ID given in {@code SpeechSynthesizer.speak}
     * @param data        the buffer of synthesized PCM samples.
     * @param progress    the progress of the utterance that has synthesized, in milliseconds.
     */
    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] data, int progress) {
    }

    /**
     * 合成正常结束的回调。
     *
     * @param utteranceId utteranceId the unique utterance ID given in {@code SpeechSynthesizer.speak}
     */
    @Override
    public void onSynthesizeFinish(String utteranceId) {
        sendMessage("合成结束回调, 序列号:" + utteranceId);
        Log.w("AutoCheckMessage", "合成结束回调, 序列号:" + utteranceId);
    }

    /**
     * 播放开始的回调。
     *
     * @param utteranceId the unique utterance ID given in {@code SpeechSynthesizer.speak}
     */
    @Override
    public void onSpeechStart(String utteranceId) {
        sendMessage("播放开始回调, 序列号:" + utteranceId);
        Log.w("AutoCheckMessage", "播放开始回调, 序列号:" + utteranceId);
    }

    /**
     * 播放进度的回调。
     *
     * @param utteranceId the unique utterance ID given in {@code SpeechSynthesizer.speak}
     * @param progress    the playback progress
     */
    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    /**
     * 播放正常结束的回调。
     *
     * @param utteranceId utteranceId the unique utterance ID given in {@code SpeechSynthesizer.speak}
     */
    @Override
    public void onSpeechFinish(String utteranceId) {
        sendMessage("播放结束回调, 序列号:" + utteranceId);
        Log.w("AutoCheckMessage", "播放结束回调, 序列号:" + utteranceId);
    }

    /**
     * 当合成或者播放过程中出错时回调此接口。
     *
     * @param utteranceId the unique utterance ID given in {@code SpeechSynthesizer.speak}
     * @param error       包含错误码和错误信息的{@link SpeechError}对象
     */
    @Override
    public void onError(String utteranceId, SpeechError error) {
        // Error messages take the isError path, so they reach Logcat at error level, while the
        // AutoCheckMessage copy stays at warning level.
        sendErrorMessage("错误发生：" + error.description + "，错误编码："
                + error.code + "，序列号:" + utteranceId);
        Log.w("AutoCheckMessage", "错误发生：" + error.description + "，错误编码："
                + error.code + "，序列号:" + utteranceId);
    }

    /**
     * Private shorthands that fix the isError flag; both end in the overridable
     * sendMessage(String, boolean).
     */
    private void sendErrorMessage(String message) {
        sendMessage(message, true);
    }

    private void sendMessage(String message) {
        sendMessage(message, false);
    }

    /**
     * Subclasses may override this to forward messages elsewhere; this version only logs, at error
     * level when isError is true and info otherwise.
     */
    protected void sendMessage(String message, boolean isError) {
        if (isError) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }

}
