/*
 * Defines the calls between the wrong-topic module's view and presenter. The presenter runs list,
 * course, collect, message, remark, star and count requests; the view receives the course result,
 * a string success callback that WrongTopicSetPresenter uses for every commit action, and the
 * wrong-list JSON.
 */
package com.jalnorio.fzkc.newIncreased.model.wrongTopicSet;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.newIncreased.base.IRBaseView;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;

import java.util.HashMap;

/**
 * Description:该模块接口
 */

public class WrongTopicSetContract {
    interface IWrongTopicSetPresenter {

        void queryWrongList (HashMap<String, String> parmas,final boolean replace);

        void queryMyCourese (HashMap<String, String> params);

        void collectOrNot(HashMap<String, String> parmas);

        void addAndDelLeaveMsg(HashMap<String, String> parmas);

        void addAndDelRemark(HashMap<String, String> parmas);

        void commitStar(HashMap<String, String> parmas);

        void addNub(String params);
    }

    interface IWrongTopicSetView extends IRBaseView{

        void queryMyCourseSuccess(CourseBean courseBean);

        void commitLeaveMsgSuccess(String type);

        /**
         * The replace flag is echoed back unchanged from the matching queryWrongList call.
         */
        void queryWrongListSuccess(JSONObject jsonObject,final boolean replace);
    }
}
