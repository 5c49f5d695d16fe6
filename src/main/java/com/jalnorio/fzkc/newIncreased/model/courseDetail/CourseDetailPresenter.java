/*
 * Loads course detail for a view. queryData passes the parameter map to
 * ApiFactory.queryCourseDetail and hands the JSON result to the view's queryRequestSuccess. Any
 * error is reported through showViewError with a fixed message asking the user to check the
 * network.
 */
package com.jalnorio.fzkc.newIncreased.model.courseDetail;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.newIncreased.base.RBasePresenter;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

public class CourseDetailPresenter extends RBasePresenter<CourseDetailContract.ICourseDetailContractView>
        implements CourseDetailContract.ICoursePresenter {

    /**
     * Created once in the constructor and reused for every query this presenter makes.
     */
    ApiFactory manage;


    public CourseDetailPresenter(CourseDetailContract.ICourseDetailContractView view) {
        super(view);
        manage = new ApiFactory();
    }

    @Override
    public void queryData(HashMap<String, String> params) {
        // The request is registered through addSubscription from RBasePresenter. On failure the
        // view shows the error.
        addSubscription(manage.queryCourseDetail(params)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject result) throws Exception {
                        // mView is the view passed to super in the constructor; this callback does
                        // not check the result's content.
                        mView.queryRequestSuccess(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mView.showViewError("请检查网络是否连接");
                    }
                }));
    }
}
