/*
 * Each public method posts the matching parent call to one private HandlerThread, so every engine
 * call runs there in posting order, away from the caller. The engine's real result codes are
 * therefore lost to callers, but init still reports its outcome through the UI handler. release
 * posts a last task that frees the engine and then quits the thread.
 */
package com.jalnorio.fzkc.baidu.control;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Pair;

import java.util.List;

/**
 * 引擎的初始化和各项操作都放到单独的线程上依次执行，调用立即返回0
 */
public class NonBlockSyntherizer extends MySyntherizer {

    private final HandlerThread hThread;
    private final Handler tHandler;

    public NonBlockSyntherizer(Context context, final InitConfig initConfig, Handler mainHandler) {
        super(context, mainHandler);
        hThread = new HandlerThread("NonBlockSyntherizer-thread");
        hThread.start();
        tHandler = new Handler(hThread.getLooper());
        // Init is posted first, so it runs before any speak posted later, because the looper
        // handles its tasks in the order they arrive.
        tHandler.post(() -> init(initConfig));
    }

    @Override
    public int speak(final String text) {
        tHandler.post(() -> super.speak(text));
        return 0;
    }

    @Override
    public int batchSpeak(final List<Pair<String, String>> texts) {
        tHandler.post(() -> super.batchSpeak(texts));
        return 0;
    }

    @Override
    public int pause() {
        tHandler.post(() -> super.pause());
        return 0;
    }

    @Override
    public int resume() {
        tHandler.post(() -> super.resume());
        return 0;
    }

    @Override
    public int stop() {
        tHandler.post(() -> super.stop());
        return 0;
    }

    /**
     * 释放引擎后结束线程
     */
    @Override
    public void release() {
        tHandler.post(() -> {
            super.release();
            hThread.quit();
        });
    }
}
