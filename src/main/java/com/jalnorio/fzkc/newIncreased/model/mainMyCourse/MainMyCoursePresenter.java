/*
 * Connects the course screen to network requests built by ApiFactory. Each method subscribes to
 * one request, hands the subscription to addSubscription, and passes results back to the view. The
 * remark, message, star and collection calls all report success through commitLeaveMsgSuccess,
 * using the value taken from their own request params. The view therefore patches rows from what
 * it sent rather than from the response. Each error consumer is empty, so a failed request leaves
 * the view unchanged.
 */
package com.jalnorio.fzkc.newIncreased.model.mainMyCourse;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.newIncreased.base.RBasePresenter;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CommitBean;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class MainMyCoursePresenter extends RBasePresenter<MainMyCourseContract.IMainMycourseView> implements MainMyCourseContract.IMainMycoursePresenter {
    private ApiFactory manage=new ApiFactory();
    public MainMyCoursePresenter(MainMyCourseContract.IMainMycourseView view) {
        super(view);
    }

    @Override
    public void queryMyCourese(HashMap<String, String> map) {

    // Hands the whole course response to the view, which handles paging.
    addSubscription(manage.queryMyCourse(map)
            .subscribe(new Consumer<CourseBean>() {
        @Override
        public void accept(CourseBean courseBean) throws Exception {
            mView.querySuccess(courseBean);
        }
    }, new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
        }
    }));
    }

    @Override
    public void addAndDelLeaveMsg(final HashMap<String, String> params) {
        addSubscription(manage.commitMsg(params).subscribe(new Consumer<CommitBean>() {
            @Override
            public void accept(CommitBean msg) throws Exception {
                // Reports back only when the response flags success, returning the message param,
                // which is empty for a delete.
                if(msg.getObject().isSuccess()){
                    mView.commitLeaveMsgSuccess(params.get("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    @Override
    public void addAndDelRemark(final HashMap<String, String> params) {
        addSubscription(manage.commitRemark(params).subscribe(new Consumer<CommitBean>() {
            @Override
            public void accept(CommitBean msg) throws Exception {
                if(msg.getObject().isSuccess()){
                    // Same check as for messages, but returns the mark param, which the view
                    // stores as the row's remark text.
                    mView.commitLeaveMsgSuccess(params.get("mark"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    @Override
    public void commitStar(final HashMap<String, String> params) {
        addSubscription(manage.commitStar(params).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                // Calls back for any response without checking a success flag, passing back the
                // rating the view sent.
                mView.commitLeaveMsgSuccess(params.get("remark"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    @Override
    public void collectOrNot(final HashMap<String, String> params) {
        addSubscription(manage.collectOrNot(params).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                // Like the star call, this skips any success check and passes back the collection
                // flag the view sent; the view parses that flag as an integer.
                mView.commitLeaveMsgSuccess(params.get("collection"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }));
    }

    @Override
    public void addNub(String id) {
        // Reports a download to the server; both the result and any error are ignored.
        addSubscription(manage.updateDownNub(id).subscribe(o -> { }, throwable -> { }));
    }
}
