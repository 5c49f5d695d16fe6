/*
 * Base Handler that runs messages on the main thread and passes them to subclasses only while the
 * owning Activity is alive and not finishing.
 */
package com.jalnorio.fzkc.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler，只弱引用所在的Activity，Activity结束后不再处理消息
 */
public abstract class AbstractHandler extends Handler {

    /**
     * Weak, so messages still queued do not keep a closed Activity in memory.
     */
    private final WeakReference<Activity> mActivity;

    public AbstractHandler(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        // Messages that arrive after the Activity finishes are dropped here.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        disposeMessage(msg);
    }

    protected abstract void disposeMessage(Message msg);
}
