package com.jalnorio.fzkc.newIncreased.model.rest;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RestCheckHelper {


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
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that read it without the lock.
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


    public Observable<Boolean> shouldRest() {
        // A PublishSubject only delivers values emitted after subscribing. Earlier values are not
        // replayed.
        return mShouldRestPublish;
    }

    public void setResting(boolean resting) {
    }

    public void calculate() {
    }

    public void manualRest() {
    }

    public void finishRest() {
    }

    private void saveToSp() {
    }


}
