/*
 * Fetches a homework list through ApiFactory and hands the parsed homeworkBean to the view,
 * choosing between two callback pairs by the isNotBegin flag. The request's subscription is
 * registered with the base presenter through addSubscription.
 */
package com.jalnorio.fzkc.newIncreased.model.homeworkAndTest;

import com.jalnorio.fzkc.newIncreased.base.RBasePresenter;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class HomeworkPresenter extends RBasePresenter<HomeWorkContract.IHomewoView> implements HomeWorkContract.IHomeworkPresenter {

    ApiFactory manager = new ApiFactory();

    public HomeworkPresenter(HomeWorkContract.IHomewoView view) {
        super(view);
    }

    @Override
    public void queryList(HashMap<String, String> map, final boolean isNotBegin, final String type, final boolean add) {
        addSubscription(manager.queryHomeworkList(map).subscribe(new Consumer<homeworkBean>() {
            @Override
            public void accept(homeworkBean homeworkBean) throws Exception {
                if (isNotBegin) {
                    mView.queryIsBegin(homeworkBean);
                } else {
                    mView.queryListSuccess(homeworkBean, type, add);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any error, not only a network one, yields the same fixed message, routed to the
                // failure callback that matches isNotBegin.
                if (isNotBegin) {
                    mView.queryIsBeginFailed("请检查网络是否连接");
                } else {
                    mView.querListyFailed("请检查网络是否连接");
                }
            }
        }));
    }
}
