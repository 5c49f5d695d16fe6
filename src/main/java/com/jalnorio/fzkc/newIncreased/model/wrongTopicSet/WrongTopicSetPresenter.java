/*
 * Runs the wrong-topic module's network requests through one ApiFactory and hands results to the
 * view. Each method subscribes to an ApiFactory observable and registers the subscription through
 * addSubscription from RBasePresenter, where the success consumer calls back into mView. The
 * collect, message, remark and star actions all report through commitLeaveMsgSuccess, each passing
 * back a different value taken from its own request parameters rather than from the response.
 */
package com.jalnorio.fzkc.newIncreased.model.wrongTopicSet;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.newIncreased.base.RBasePresenter;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CommitBean;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * Description:该模块中介者
 */

public class WrongTopicSetPresenter extends RBasePresenter<WrongTopicSetContract.IWrongTopicSetView>
        implements WrongTopicSetContract.IWrongTopicSetPresenter {
    public WrongTopicSetPresenter(WrongTopicSetContract.IWrongTopicSetView iView) {
        super(iView);
    }
    /**
     * Created with the presenter and shared by every request method.
     */
    ApiFactory manager = new ApiFactory();


    @Override
    public void queryWrongList(HashMap<String, String> params,final boolean replace) {
        addSubscription(manager.queryWrongList(params).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                // Passes back the replace flag captured from this call, so the view sees the flag
                // of the query that produced the result.
                mView.queryWrongListSuccess(jsonObject,replace);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }
    @Override
    public void queryMyCourese(HashMap<String, String> parmas) {
        addSubscription(manager.queryMyCourse(parmas).subscribe(new Consumer<CourseBean>() {
            @Override
            public void accept(CourseBean courseBean) throws Exception {
                // Hands the parsed course bean straight to the view.
                mView.queryMyCourseSuccess(courseBean);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    @Override
    public void collectOrNot(final HashMap<String, String> parmas) {
        addSubscription(manager.collectOrNot(parmas).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                // Returns the request's own "collection" value, read from the same map after the
                // request succeeds.
                mView.commitLeaveMsgSuccess(parmas.get("collection"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));

    }

    @Override
    public void addAndDelLeaveMsg(final HashMap<String, String> parmas) {
        addSubscription(manager.commitMsg(parmas).subscribe(new Consumer<CommitBean>() {
            @Override
            public void accept(CommitBean commitBean) throws Exception {
                // The view is called only when the response object reports success.
                if (commitBean.getObject().isSuccess()) {
                    mView.commitLeaveMsgSuccess(parmas.get("message"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    @Override
    public void addAndDelRemark(final HashMap<String, String> parmas) {
        addSubscription(manager.commitRemark(parmas).subscribe(new Consumer<CommitBean>() {
            @Override
            public void accept(CommitBean commitBean) throws Exception {
                if (commitBean.getObject().isSuccess()) {
                    // Same pattern as the message call, but passes back the "mark" parameter.
                    mView.commitLeaveMsgSuccess(parmas.get("mark"));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    @Override
    public void commitStar(final HashMap<String, String> parmas) {
        addSubscription(manager.commitStar(parmas).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                // Unlike the message and remark calls, this one does not inspect the response, and
                // it passes back the "remark" parameter.
                mView.commitLeaveMsgSuccess(parmas.get("remark"));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        }));
    }

    @Override
    public void addNub(String params) {
        // The result is ignored, and errors go to the empty error consumer.
        addSubscription(manager.updateDownNub(params).subscribe(o -> { }, throwable -> { }));
    }
}
