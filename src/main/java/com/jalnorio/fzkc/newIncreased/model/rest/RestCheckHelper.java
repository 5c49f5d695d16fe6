/*
 * Tracks how long the app is actively used and emits true on a PublishSubject when a rest is due.
 * Callers invoke calculate periodically and call manualRest to pause counting. RestActivity
 * toggles the resting flag and calls finishRest when a rest ends. Every mutating method
 * synchronizes on the single lazily created instance.
 */
package com.jalnorio.fzkc.newIncreased.model.rest;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RestCheckHelper {


    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile RestCheckHelper INSTANCE;

    /**
     * 超过该值就提醒休息
     */
    private long mAllowDeadLine = 2 * 60 * 1000;
    /**
     * 超过这个时间的非活动时间将使得计时器重置
     */
    private long mResetThreshold = 2 * 60 * 1000;

    /**
     * 上次访问时间
     */
    private long mLastModifiedTime = -1;

    /**
     * 不活动时间
     */
    private long mInvisibleDuration = 0;

    /**
     * 活动时间
     */
    private long mElapsedDuration = -1;

    private boolean mResting;

    private PublishSubject<Boolean> mShouldRestPublish;


    /**
     * @return 获取实例
     */
    public static RestCheckHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (RestCheckHelper.class) {
                if (INSTANCE == null)
                    INSTANCE = new RestCheckHelper();
            }
        }
        return INSTANCE;
    }



    private RestCheckHelper() {
        mShouldRestPublish = PublishSubject.create();
    }


    /**
     * A PublishSubject delivers only to observers subscribed at the moment onNext runs, so a rest
     * signal emitted earlier is not replayed.
     */
    public Observable<Boolean> shouldRest() {
        return mShouldRestPublish;
    }

    public synchronized void setResting(boolean resting) {
        mResting = resting;
    }

    /**
     * 定时调用：累计活动时间，超过 mAllowDeadLine 提醒休息；暂停期间（manualRest 之后）的时间为不活动时间，
     * 超过 mResetThreshold 时计时器重置
     */
    public synchronized void calculate() {
        long now = System.currentTimeMillis();
        // The first call only starts the clocks. A value of -1 in mInvisibleDuration marks a pause
        // left by manualRest.
        if (mLastModifiedTime == -1 || mElapsedDuration == -1) {
            mElapsedDuration = 0;
            mInvisibleDuration = 0;
        } else if (mInvisibleDuration == -1) {
            mInvisibleDuration = now - mLastModifiedTime;
            if (mInvisibleDuration >= mResetThreshold) {
                mElapsedDuration = 0;
            }
        } else if (!mResting) {
            mElapsedDuration += now - mLastModifiedTime;
        }
        mLastModifiedTime = now;
        // Setting mResting here stops both further counting and repeat signals until
        // setResting(false) is called.
        if (!mResting && mElapsedDuration >= mAllowDeadLine) {
            mResting = true;
            mShouldRestPublish.onNext(true);
        }
    }

    /**
     * 暂停计时（锁屏、Home、断网）：此前的活动时间计入，之后到下次 calculate 的时间为不活动时间
     */
    public synchronized void manualRest() {
        // A second pause returns early, so the gap is measured from the first pause.
        if (mInvisibleDuration == -1) {
            return;
        }
        long now = System.currentTimeMillis();
        if (mLastModifiedTime != -1 && mElapsedDuration != -1 && !mResting) {
            mElapsedDuration += now - mLastModifiedTime;
        }
        mLastModifiedTime = now;
        mInvisibleDuration = -1;
    }

    /**
     * 休息结束，活动时间从零开始
     */
    public synchronized void finishRest() {
        mElapsedDuration = 0;
        mInvisibleDuration = 0;
        mLastModifiedTime = System.currentTimeMillis();
    }

    private void saveToSp() {
    }


}
