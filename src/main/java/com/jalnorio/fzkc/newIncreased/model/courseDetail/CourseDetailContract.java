/*
 * Pairs the course detail screen's presenter, which takes a parameter map, with its view, which
 * receives the resulting JSON on success.
 */
package com.jalnorio.fzkc.newIncreased.model.courseDetail;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.newIncreased.base.IRBaseView;

import java.util.HashMap;

public class CourseDetailContract {

    interface ICoursePresenter {
        void queryData(HashMap<String, String> params);
    }

    interface ICourseDetailContractView extends IRBaseView {
        void queryRequestSuccess(JSONObject result);
    }
}
