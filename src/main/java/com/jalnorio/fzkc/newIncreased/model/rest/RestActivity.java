/*
 * Shows a full-screen rest screen and keeps the shared RestCheckHelper marked as resting while it
 * is open. onCreate sets the resting flag and starts an RxJava timer on the main thread. When
 * enough time has passed, the timer calls finishRest and closes the screen. onDestroy disposes the
 * timer and clears the flag, so the helper starts counting activity again.
 */
package com.jalnorio.fzkc.newIncreased.model.rest;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RestActivity extends BaseActivity {

    private static final int INTERVAL = 8;

    /**
     * The rest length in milliseconds, compared against the time derived from each tick count.
     */
    private long mRestInterval = 60 * 1000;

    private CompositeDisposable mCompositeDisposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rest);

        mCompositeDisposable = new CompositeDisposable();

        RestCheckHelper.getInstance().setResting(true);

        // Ticks 0, 1, 2 and so on arrive every 8 s. Tick 7 gives (7+1)*8 = 64 s, which is at least
        // 60 000 ms, so the rest ends at about 64 s. take(2, MINUTES) ends the stream after two
        // minutes.
        Disposable initRestDisposable = Observable.interval(INTERVAL, INTERVAL, TimeUnit.SECONDS)
                .take(2, TimeUnit.MINUTES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    long minTimeDuration = TimeUnit.SECONDS.toMillis((aLong + 1) * INTERVAL);
                    if (minTimeDuration >= mRestInterval) {
                        RestCheckHelper.getInstance().finishRest();
                        finish();
                    }

                }, Throwable::printStackTrace);


        mCompositeDisposable.add(initRestDisposable);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The timer is disposed here so no later tick calls finishRest or finish on a destroyed
        // screen.
        mCompositeDisposable.dispose();
        mCompositeDisposable = null;

        RestCheckHelper.getInstance().setResting(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }
}
