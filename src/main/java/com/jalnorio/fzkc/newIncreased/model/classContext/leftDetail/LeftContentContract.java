/*
 * Pairs a presenter interface, whose methods start queries, with a view interface, whose callbacks
 * receive the results: a bean or JSON object on success, or a message through queryFailed.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.leftDetail;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.newIncreased.base.IRBaseView;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.PicTextBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.QueryCourseBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;

import java.util.Date;
import java.util.HashMap;

public class LeftContentContract {

    public interface ILeftContentPresenter {
        void queryPic(HashMap<String, String> json);

        /**
         * queryListSuccess receives an itemID and isRefresh beside the result, the same pair that
         * queryList takes.
         */
        void queryList(HashMap<String, String> params, boolean isRefresh, String itemId, boolean isSaved);

        void queryCourse(String courseId, HashMap<String, String> json);

        /**
         * queryTimeSuccess likewise receives two dates and a Homework alongside the returned
         * JSONObject.
         */
        void queryCurrentTime(Date date, Date startTime, Homework homework);
    }

    public interface ILeftContentView extends IRBaseView {
        void queryIsBegin(homeworkBean bean);

        void queryListSuccess(homeworkBean bean, String itemID, boolean isRefresh);

        void queryTimeSuccess(JSONObject jsonObject, Date nowTime, Date beginTime, Homework homework);

        void queryFailed(String message);

        void queryPicTextSuccess(PicTextBean bean);

        void queryCourseSuccess(QueryCourseBean queryCourseBean);
    }

}
