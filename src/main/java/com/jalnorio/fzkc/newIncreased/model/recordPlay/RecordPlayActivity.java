/*
 * Plays one stream URL full screen by binding a TXLivePlayer to the TXCloudVideoView in the
 * layout. onCreate calls init to build the player and read the URLs, registers a local broadcast
 * receiver, and then starts playback. The shared mPausing flag lets onPause and onResume pause and
 * resume the player once each. onPlayEvent closes the loading dialog or stops playback and closes
 * the screen. The three mode tabs restyle themselves and write a cache strategy into the shared
 * mConfig, and the broadcast receiver closes the screen when its stop action arrives.
 */
package com.jalnorio.fzkc.newIncreased.model.recordPlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.utils.DialogUtil;

/**
 * 云点播播放
 */
public class RecordPlayActivity extends BaseActivity implements ITXLivePlayListener {


    private static final String TAG = "RecordPlayActivity";

    /**
     * Fallback address that init substitutes for any of the three URLs that arrive null or empty.
     */
    private static final String DEFULT = "http://3891.liveplay.myqcloud.com/live/3891_user_687cbb2b_c249.flv";
    /**
     * actionStart, onSaveInstanceState and init all pass the three URLs under these same keys, so
     * a rename must be made in all three places.
     */
    public static final String EXTRA_URL_DEFAULT = "EXTRA_URL_DEFAULT";
    public static final String EXTRA_URL_HD = "EXTRA_URL_HD";
    public static final String EXTRA_URL_FHD = "EXTRA_URL_FHD";

    private TXLivePlayer mPlayer;

    private TXCloudVideoView mVideoView;
    private TXLivePlayConfig mConfig;

    private String mDefaultUrl = "";
    private String mHDUrl = "";
    private String mFHDUrl = "";

    /**
     * Each mode tab is a label plus an underline; updateModeView recolours the label and shows or
     * hides the underline as one pair.
     */
    private TextView mTvAuto, mTvFast, mTvFluency;
    private View mLineAuto, mLineFast, mLineFluency;
    private View mBgn;
    /**
     * These values select the branch in both updateModeView and cacheStraegy. mMode starts at
     * MODE_AUTO, so tapping the auto tab before any other tab does nothing.
     */
    private static final int MODE_FAST = 1;
    private static final int MODE_FLUENCY = 2;
    private static final int MODE_AUTO = 3;
    private int mMode = MODE_AUTO;

    /**
     * onPause sets this flag and onResume clears it, so the player gets exactly one pause and one
     * resume per cycle; onCreate clears it before playback starts.
     */
    private boolean mPausing = false;


    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-Activity context to launch the screen. CLEAR_TOP clears
     * any activities above an existing instance in the task.
     */
    public static void actionStart(Context context, String url, String hdUrl, String FhdUrl) {
        Intent intent = new Intent(context, RecordPlayActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_URL_DEFAULT, url);
        intent.putExtra(EXTRA_URL_HD, hdUrl);
        intent.putExtra(EXTRA_URL_FHD, FhdUrl);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_play);

        // init must run before startPlayer because it creates mPlayer and fills mDefaultUrl, which
        // startPlay reads.
        init(savedInstanceState);
        mPausing = false;
        // This is paired with the unregisterReceiver call in onDestroy, and the action string must
        // match the check in mReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("com.android.qq.is_stop"));
        startPlayer();
    }


    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        // The player is resumed only after an earlier onPause. The render mode is set again here
        // with the same value used in init.
        if (mPausing) {
            mPlayer.resume();
            mPlayer.setRenderMode(1);
            mPausing = false;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        // These are stored under the extra keys, and init reads them back in preference to the
        // Intent whenever savedInstanceState is non-null.
        outState.putString(EXTRA_URL_DEFAULT, mDefaultUrl);
        outState.putString(EXTRA_URL_HD, mHDUrl);
        outState.putString(EXTRA_URL_FHD, mFHDUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        if (!mPausing) {
            mPlayer.pause();
            mPausing = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // stopPlayer also detaches the listener, so no more play events reach this activity once
        // it is destroyed.
        if (mPlayer != null) {
            stopPlayer();
            mPlayer = null;
        }

        if (mVideoView != null) {
            mVideoView.onDestroy();
            mVideoView = null;
        }

        mConfig = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags require API 19, and they are applied again each time the window
        // regains focus.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }

    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        Log.d("John onPlayEvent", "receive event: " + event + ", " + bundle.getString("EVT_MSG"));
        // The event codes are checked in order. The branch under the existing comment stops
        // playback and finishes, and because that code is negative it also falls through to the
        // toast below, so two toasts appear.
        if (event == 2004) {
            DialogUtil.closeProgressDialog();
        } else if (event == -2301) { // 网络断连
            stopPlayer();
            Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
            finish();
        } else if (event == 2006) {
            stopPlayer();
        } else if (event == 2003) {
            DialogUtil.closeProgressDialog();
        } else if (event == 2011) {
            return;
        }

        // Any negative event code shows the player's EVT_MSG text to the user.
        if (event < 0) {
            Toast.makeText(getApplicationContext(), bundle.getString("EVT_MSG"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }


    /**
     * 初始化
     *
     * @param savedInstanceState
     */
    private void init(Bundle savedInstanceState) {

        mTvAuto = (TextView) findViewById(R.id.tv_auto);
        mLineAuto = findView(R.id.line_auto);
        mTvFast = (TextView) findViewById(R.id.tv_fast);
        mLineFast = findView(R.id.line_fast);
        mTvFluency = (TextView) findViewById(R.id.tv_fluency);
        mLineFluency = findView(R.id.line_fluency);

        mBgn = findView(R.id.my_action_bar);

        mConfig = new TXLivePlayConfig();
        mVideoView = (TXCloudVideoView) findViewById(R.id.video_view);

        mPlayer = new TXLivePlayer(getApplicationContext());
        mPlayer.setConfig(mConfig);
        mPlayer.setPlayerView(mVideoView);
        mPlayer.setRenderMode(1);

        //接受保存的状态或Intent传来的参数
        if (savedInstanceState != null) {
            Log.d(TAG, "onRestoreInstanceState");
            mDefaultUrl = savedInstanceState.getString(EXTRA_URL_DEFAULT);
            mHDUrl = savedInstanceState.getString(EXTRA_URL_HD);
            mFHDUrl = savedInstanceState.getString(EXTRA_URL_FHD);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mDefaultUrl = intent.getStringExtra(EXTRA_URL_DEFAULT);
                mHDUrl = intent.getStringExtra(EXTRA_URL_HD);
                mFHDUrl = intent.getStringExtra(EXTRA_URL_FHD);
            }
        }
        // Each URL falls back on its own. For example, a launch that sets only url gets DEFULT for
        // both the HD and FHD addresses.
        if (TextUtils.isEmpty(mDefaultUrl)) {
            mDefaultUrl = DEFULT;
        }
        if (TextUtils.isEmpty(mHDUrl)) {
            mHDUrl = DEFULT;
        }
        if (TextUtils.isEmpty(mFHDUrl)) {
            mFHDUrl = DEFULT;
        }

    }


    /**
     * This toggles the action bar between VISIBLE and INVISIBLE; if the bar is GONE, it becomes
     * INVISIBLE.
     */
    public void onVideoClick(View v) {
        mBgn.setVisibility(mBgn.getVisibility() == View.INVISIBLE ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each tab handler returns early when its mode is already selected. Otherwise it restyles the
     * tabs first and then applies the matching cache strategy.
     */
    public void onAutoClick(View v) {
        if (mMode == MODE_AUTO) {
            return;
        }
        int oldMode = mMode;
        int newMode = MODE_AUTO;
        updateModeView(oldMode, newMode);
        cacheStraegy(MODE_AUTO);
    }

    public void onFastClick(View v) {
        if (mMode == MODE_FAST) {
            return;
        }
        int oldMode = mMode;
        int newMode = MODE_FAST;
        updateModeView(oldMode, newMode);
        cacheStraegy(MODE_FAST);
    }

    public void onFluencyClick(View v) {
        if (mMode == MODE_FLUENCY) {
            return;
        }
        int oldMode = mMode;
        int newMode = MODE_FLUENCY;
        updateModeView(oldMode, newMode);
        cacheStraegy(MODE_FLUENCY);
    }

    /**
     * The old tab is deselected before the new one is selected, and mMode changes only at the end,
     * so callers must pass the current mMode as oldMode.
     */
    private void updateModeView(int oldMode, int newMode) {
        int selectedColor = ContextCompat.getColor(this, R.color.record_selected);
        int noSelectedColor = ContextCompat.getColor(this, R.color.record_no_seclected);
        switch (oldMode) {
            case MODE_FAST:
                mLineFast.setVisibility(View.INVISIBLE);
                mTvFast.setTextColor(noSelectedColor);
                break;
            case MODE_FLUENCY:
                mLineFluency.setVisibility(View.INVISIBLE);
                mTvFluency.setTextColor(noSelectedColor);
                break;
            case MODE_AUTO:
                mLineAuto.setVisibility(View.INVISIBLE);
                mTvAuto.setTextColor(noSelectedColor);
                break;
        }

        switch (newMode) {
            case MODE_FAST:
                mLineFast.setVisibility(View.VISIBLE);
                mTvFast.setTextColor(selectedColor);
                break;
            case MODE_FLUENCY:
                mLineFluency.setVisibility(View.VISIBLE);
                mTvFluency.setTextColor(selectedColor);
                break;
            case MODE_AUTO:
                mLineAuto.setVisibility(View.VISIBLE);
                mTvAuto.setTextColor(selectedColor);
                break;
        }
        mMode = newMode;
    }


    /**
     * 开始播放
     */
    private void startPlayer() {
        // The listener is set before startPlay so that early events reach onPlayEvent. The
        // progress dialog opened here is closed by onPlayEvent or by stopPlayer.
        mPlayer.setPlayListener(this);
        mPlayer.startPlay(mDefaultUrl, 1);
        DialogUtil.showProgressDialog(this, "加载中..");
    }

    /**
     * 停止播放
     */

    private void stopPlayer() {
        // The player is stopped only while it is playing, but the progress dialog is closed in
        // every case.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.setPlayListener(null);
            mPlayer.stopPlay(true);
        }
        DialogUtil.closeProgressDialog();
    }

    /**
     * Fast fixes the cache at 1 with auto adjustment on, fluency fixes it at 5 with auto
     * adjustment off, and auto lets it move between 1 and 5. Each choice changes the shared
     * mConfig, which is then handed to the player again.
     */
    private void cacheStraegy(int mode) {
        switch (mode) {
            case MODE_FAST: // 极速
                mConfig.setAutoAdjustCacheTime(true);
                mConfig.setMinAutoAdjustCacheTime(1);
                mConfig.setMaxAutoAdjustCacheTime(1);
                break;
            case MODE_FLUENCY: // 流畅
                mConfig.setAutoAdjustCacheTime(false);
                mConfig.setMinAutoAdjustCacheTime(5);
                mConfig.setMaxAutoAdjustCacheTime(5);
                break;
            case MODE_AUTO: // 自动
                mConfig.setAutoAdjustCacheTime(true);
                mConfig.setMinAutoAdjustCacheTime(1);
                mConfig.setMaxAutoAdjustCacheTime(5);
                break;
        }
        mPlayer.setConfig(mConfig);
    }

    /**
     * The receiver checks the same action it was registered for, then shows an end-of-playback
     * toast and closes the screen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.android.qq.is_stop")) {
                Toast.makeText(RecordPlayActivity.this, "播放结束", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };


}
