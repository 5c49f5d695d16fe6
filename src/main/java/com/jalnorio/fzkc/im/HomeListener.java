/*
 * Detects Home-key presses by listening for the system's close-system-dialogs broadcast and
 * checking its "reason" extra. Call setOnHomePressedListener first, since it creates the receiver.
 * Then call startWatch to register it and stopWatch to unregister it. Matching broadcasts reach
 * the listener on the main thread.
 */
package com.jalnorio.fzkc.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home键监听：系统在按下Home键时发出ACTION_CLOSE_SYSTEM_DIALOGS，reason为"homekey"
 */
public class HomeListener {

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;

    public HomeListener(Context context) {
        mContext = context;
        mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // A fresh receiver is made on each call; without one, startWatch does nothing.
        mReceiver = new InnerReceiver();
    }

    /**
     * 开始监听，注册广播
     */
    public void startWatch() {
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    /**
     * 停止监听，注销广播
     */
    public void stopWatch() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            // Dropping the receiver makes a second stopWatch a no-op, but startWatch also stays a
            // no-op until setOnHomePressedListener is called again.
            mReceiver = null;
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();
    }

    private class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // Dialogs closed for any other reason are ignored, as is a press that comes while no
            // listener is set.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) && mListener != null) {
                mListener.onHomePressed();
            }
        }
    }
}
