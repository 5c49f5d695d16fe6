/*
 * Shows a keep-screen-on screen that the back key cannot close, and publishes its running state
 * and instance through static fields.
 */
package com.jalnorio.fzkc.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;

public class ConScreenActivity extends BaseActivity{


    /**
     * Set true in onCreate and false in onDestroy.
     */
    public static boolean isConScreen=false;
    /**
     * Assigned in onCreate and returned by getInstance. It is not cleared in onDestroy.
     */
    public static ConScreenActivity activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_con_screen_activity);
        activity = this;
        isConScreen = true;
    }
    public static synchronized ConScreenActivity getInstance() {
        return activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isConScreen=false;
    }

    @Override
    public void onBackPressed() {
    }

}
