/*
 * Declares the view callbacks and presenter requests for a homework or test detail screen:
 * fetching the work or test, the people who did it, and the finished review.
 */
package com.jalnorio.fzkc.newIncreased.model.homeworkDetail;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.newIncreased.base.IRBaseView;

import java.util.HashMap;

public class StudentDetailContract {
    interface IStudentDetailView extends IRBaseView {
        void querySuccess(JSONObject json);

        void queryFailed(String msg);

        void queryFinishPeopleSuccess(JSONObject json);

        /**
         * Takes no data; the presenter calls it instead of querySuccess when the query was made
         * for an out-of-time test.
         */
        void pastTestQuerySuccess();

    }

    interface IStudentDetailPresenter {
        //保存 查询 数据,主要应用于查询作业和测试的逻辑 并保存到数据库中
        void queryWorkOrTest(HashMap<String, String> map, boolean isTestOutOfTime);

        //查询做作业和测试的 成员
        void queryFinishPeople(HashMap<String, String> map);

        //查询做完作业和测试的查卷(正确答案之类的)
        void queryFinish(HashMap<String, String> map, boolean saveDatabase);
    }
}
