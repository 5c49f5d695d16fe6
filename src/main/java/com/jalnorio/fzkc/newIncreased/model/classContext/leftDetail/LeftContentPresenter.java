/*
 * Connects the class-detail left panel view to network calls. Each method asks the shared
 * ApiFactory for an RxJava stream, subscribes to it, and passes the emitted bean to a matching
 * view callback. Every subscription goes to addSubscription from the base presenter, so its
 * lifetime follows that base class. Caller-supplied values such as session codes, dates or the
 * Homework are never sent to the server; the callbacks capture them and return them to the view
 * with the response.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.leftDetail;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.newIncreased.base.RBasePresenter;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.PicTextBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.QueryCourseBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;

import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.HashMap;

public class LeftContentPresenter extends RBasePresenter<LeftContentContract.ILeftContentView> implements LeftContentContract.ILeftContentPresenter {
    /**
     * A single ApiFactory is created per presenter and used by all four queries.
     */
    ApiFactory manager = new ApiFactory();

    public LeftContentPresenter(LeftContentContract.ILeftContentView view) {
        super(view);
    }

    @Override
    public void queryCourse(String roomId, HashMap<String, String> params) {
        addSubscription(manager
                .queryCourseWare(roomId, params)
                .subscribe(new Consumer<QueryCourseBean>() {
                    @Override
                    public void accept(QueryCourseBean o) throws Exception {
                        mView.queryCourseSuccess(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    public void queryPic(HashMap<String, String> params) {
        addSubscription(manager
                .queryPic(params)
                .subscribe(new Consumer<PicTextBean>() {
                    @Override
                    public void accept(PicTextBean o) throws Exception {
                        mView.queryPicTextSuccess(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }));
    }

    @Override
    public void queryList(HashMap<String, String> params, boolean isNotBegin, String sessionCode, boolean isReady) {
        // The same homework list request serves both cases. isNotBegin only chooses which view
        // callback receives the result, and sessionCode and isReady are ignored when it is true.
        addSubscription(manager
                .queryHomeworkList(params)
                .subscribe(new Consumer<homeworkBean>() {
                    @Override
                    public void accept(homeworkBean homeworkBean2) throws Exception {
                        if (isNotBegin)//没有开始
                            mView.queryIsBegin(homeworkBean2);
                        else
                            mView.queryListSuccess(homeworkBean2, sessionCode, isReady);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any error from the homework request reports a fixed message through
                        // queryFailed, the same callback the time query uses.
                        mView.queryFailed("查询作业失败");
                    }
                }));
    }

    @Override
    public void queryCurrentTime(final Date beginDate, final Date endDate, final Homework vote) {
        // The dates and Homework are final so the inner Consumer can capture them; the view gets
        // them back unchanged together with the server's JSONObject.
        addSubscription(manager
                .queryCurrentTime()
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject object) throws Exception {
                        mView.queryTimeSuccess(object, beginDate, endDate, vote);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.queryFailed("当前时间失败");
                    }
                }));
    }
}
