/*
 * Declares the my-course view callbacks and the presenter requests for listing courses,
 * collecting, remarks, star ratings and leave messages; most requests take a parameter map, while
 * addNub takes only a unique id.
 */
package com.jalnorio.fzkc.newIncreased.model.mainMyCourse;

import com.jalnorio.fzkc.newIncreased.base.IRBaseView;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;

import java.util.HashMap;

public class MainMyCourseContract {
    public MainMyCourseContract() {
    }

    public interface IMainMycourseView extends IRBaseView {

        /**
         * Receives the parsed course list as a single CourseBean.
         */
        void querySuccess(CourseBean courseList);

        //跟新收藏和星级评论流程
        void showToast(String msg);
        void commitLeaveMsgSuccess(String msg);
    }

    //收藏，查询我的课程，加命令数，增加星级评价
    public interface IMainMycoursePresenter {

        void queryMyCourese(HashMap<String, String> map);

        void addNub(String uniqueId);

        void collectOrNot(HashMap<String, String> map);

        void addAndDelRemark(HashMap<String, String> map);

        void commitStar(HashMap<String, String> map);

        void addAndDelLeaveMsg(HashMap<String, String> map);
    }

}
