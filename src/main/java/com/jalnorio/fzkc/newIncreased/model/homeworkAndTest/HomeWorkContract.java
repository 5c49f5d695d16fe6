/*
 * Declares the view callbacks and presenter request for a homework list query; results reach the
 * view through one of two success/failure callback pairs.
 */
package com.jalnorio.fzkc.newIncreased.model.homeworkAndTest;

import com.jalnorio.fzkc.newIncreased.base.IRBaseView;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;

import java.util.HashMap;

public class HomeWorkContract {
    public HomeWorkContract() {
    }

    interface IHomewoView extends IRBaseView{
        void queryListSuccess(homeworkBean bean, String requestType, boolean add);
        void querListyFailed(String msg);
        void queryIsBegin(homeworkBean bean);
        void queryIsBeginFailed(String msg);
    }

    interface IHomeworkPresenter {
        /**
         * isNotBegin selects the queryIsBegin pair instead of the list pair.
         */
        void queryList(HashMap<String, String> map, boolean isNotBegin, String requestType, boolean addToDb);
    }


}
