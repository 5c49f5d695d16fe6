/*
 * Defines the contract between the class-content screen and its presenter. IClassContextView lists
 * the callbacks that hand results to the screen: left courseware list, right knowledge tree,
 * homework and remark status, grades, picture-text and course data, plus one failure message.
 * IClassContextPresenter lists the requests the screen can issue by user, course, knowledge or
 * courseware id, or by a query map.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.newIncreased.base.IRBaseView;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.GradeBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.LeftContentBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.PicTextBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.QueryCourseBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.RightTreeBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;

import io.reactivex.Observable;

import java.util.Date;
import java.util.HashMap;

public class ClassContextContract {
    interface IClassContextView extends IRBaseView {

        //左侧学习资源接口调用成功
        void fillCourseware(LeftContentBean contentBean, String txt);

        //右侧的树形数据成功传递
        void fillRightTreeData(RightTreeBean rightTreeBean);

        //讨论区业务，查看状态是否已布置
        void queryIsBegin(homeworkBean dataBean);

        /**
         * Receives the raw JSON reply together with two Date values and the Homework record they
         * belong to.
         */
        void queryTimeSuccess(JSONObject json, Date one, Date two, Homework homework);

        void queryIsRemarkSuccess(JSONObject json);

        void querySuccess();

        void fillGradeData(GradeBean value);

        void queryPicTextSuccess(PicTextBean value);

        void queryCourseSuccess(QueryCourseBean queryCourseBean);

        /**
         * The only failure callback in this view; it gets just a message string, not which query
         * failed.
         */
        void queryFailed(String s);

    }


    interface IClassContextPresenter {

        void onMultiItemClick(BaseQuickAdapter adapter, View view, int position, boolean isGroup, String courseware_id);

        //查询树状图详情
        void getTreeDetail(String knowledge_id, String courseId);

        //左侧列表渲染 分页查询
        Observable<LeftContentBean> loadMore(String UserId, String CourseId);

        void getGrade(String userId, String courseId);

        void queryRightTree(String courseId);

        //讨论区业务，查看状态是否已布置，课件进度详情的复用查询
        void queryHomeWorkStaus(HashMap<String, String> map, boolean isHomework, String edit_flag);

        void querySpokenList(HashMap<String, String> map);

        void queryIsRemark(String id);
    }

}
