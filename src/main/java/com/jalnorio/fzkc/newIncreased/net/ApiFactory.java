/*
 * Wraps each ApiManager endpoint in a method that picks a base URL, gets a client from ApiClient,
 * builds the Retrofit service proxy and returns that endpoint's Observable with threading applied.
 * Callers pass only form values or ids; the HTTP path, form field names and response type come
 * from ApiManager. login alone targets BaseConfig.BASE_URL, and every other method targets
 * GZW.BaseURL.TEEN_BASE_URL. Most methods get their threading from RxSchedulers.ioMain(), while
 * postEvaluation, queryAllEvaluation and checkVideo set io subscription and main-thread
 * observation directly. No request is sent until the returned Observable is subscribed.
 */
package com.jalnorio.fzkc.newIncreased.net;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.beans.School;
import com.jalnorio.fzkc.beans.StendentGrade;
import com.jalnorio.fzkc.http.entity.HttpResult;
import com.jalnorio.fzkc.newIncreased.app.GZW;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.CourseEvaluation;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.GradeBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.LeftContentBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.PicTextBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.QueryCourseBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.RightTreeBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CommitBean;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;
import com.jalnorio.fzkc.newIncreased.utils.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

/**
 * Has no fields, so instances share no state and the methods need no call order; each method
 * repeats the ApiClient.get(...).create(ApiManager.class) chain on every invocation.
 */
public class ApiFactory {
    /**
     * Only this call uses BaseConfig.BASE_URL, so changing GZW.BaseURL.TEEN_BASE_URL does not move
     * it. The params map becomes the form fields of sys/login, and Retrofit rejects a null map, or
     * a null key or value, with IllegalArgumentException when the request is built.
     */
    public Observable<JSONObject> login(HashMap<String ,String > params){
        return ApiClient.get(BaseConfig.BASE_URL).create(ApiManager.class)
                .login(params).compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<JSONObject> queryCourseDetail(HashMap<String ,String > params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryCourseDetail(params).compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<JSONObject> queryWorkOrTest(HashMap<String ,String > params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryWorkOrTest(params).compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<JSONObject> queryFinish(HashMap<String ,String > params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryFinish(params).compose(RxSchedulers.<JSONObject>ioMain());
    }
    /**
     * Posts to homework/queryHomeworkList2 and emits a homeworkBean rather than a raw JSONObject,
     * so callers read typed fields instead of looking up keys.
     */
    public Observable<homeworkBean> queryHomeworkList(HashMap<String ,String > params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryHomeworkList(params).compose(RxSchedulers.<homeworkBean>ioMain());
    }
    public Observable<JSONObject> queryWrongList(HashMap<String, String> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryWrongList(params).compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<CourseBean> queryMyCourse(HashMap<String, String> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryMyCourse(params).compose(RxSchedulers.<CourseBean>ioMain());
    }
    public Observable<CommitBean> commitMsg(HashMap<String, String> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .commitMsg(params).compose(RxSchedulers.<CommitBean>ioMain());
    }
    /**
     * Delegates to commitReamrk, which posts to course/addResourceShareMark; the
     * course/addResourceShareRemark endpoint is reached through commitStar instead.
     */
    public Observable<CommitBean> commitRemark(HashMap<String,String> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .commitReamrk(params).compose(RxSchedulers.<CommitBean>ioMain());
    }
    public Observable<JSONObject> commitStar(HashMap<String , String> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .commitStar(params).compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<JSONObject> collectOrNot(HashMap<String,String > params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).
                collectOrNot(params).compose(RxSchedulers.<JSONObject>ioMain());
    }
    /**
     * Sends the single form field teacherResourceId to course/updateResourceCount; a null id makes
     * Retrofit leave that field out.
     */
    public Observable<JSONObject> updateDownNub(String teacherResourceId){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).
                addDownNub(teacherResourceId).compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<RightTreeBean> queryRightTreeData(String courseId){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).
                queryTreeData(courseId).compose(RxSchedulers.<RightTreeBean>ioMain());
    }
    public Observable<GradeBean> getGrade(String courseId,String schoolClassId){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryCommit(courseId,schoolClassId).compose(RxSchedulers.<GradeBean>ioMain());
    }
    /**
     * The id argument is sent under the form name knowledgePointId, together with courseId, to
     * learn/course/queryCourseCoursewareDetail.
     */
    public Observable<LeftContentBean> queryDetailTree(String courseId,String id){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryDefinite(courseId,id).compose(RxSchedulers.<LeftContentBean>ioMain());
    }
    //url && params
    public Observable<QueryCourseBean> queryCourseWare(String url, HashMap<String , String> params){
        // url replaces the whole relative path under TEEN_BASE_URL and is inserted without
        // percent-encoding, so a value such as a/b/c keeps its slashes as path separators; params
        // are still sent as form fields.
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryCourseWare(url,params).compose(RxSchedulers.<QueryCourseBean>ioMain());
    }
    public Observable<PicTextBean> queryPic(HashMap<String , String > params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).
                queryPicText(params).compose(RxSchedulers.<PicTextBean>ioMain());
    }
    /**
     * Takes no arguments: sys/getCurrentTime is posted with an empty body, because ApiManager
     * declares it without form encoding.
     */
    public Observable<JSONObject> queryCurrentTime(){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).
                queryCurrentTime().compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<JSONObject> queryFinishPeople(HashMap<String , String> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).
                queryFinishPeople(params).compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<JSONObject> querySpokenList(HashMap<String,String > params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .querySpokenList(params).compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<JSONObject> queryIsRemark(String courseId){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryIsRemark(courseId).compose(RxSchedulers.<JSONObject>ioMain());
    }
    /**
     * studentId is sent as the form field userId, next to classId, to
     * teacher/student/reward/num/show.
     */
    public Observable<JSONObject> queryAllReward(String studentId,String classId){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryAllReward(studentId,classId).compose(RxSchedulers.<JSONObject>ioMain());
    }
    public Observable<JSONObject> queryErrorQuestion(HashMap<String,String> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class)
                .queryErrorQuestion(params).compose(RxSchedulers.<JSONObject>ioMain());
    }

    /**
     * The reply is read as an HttpResult wrapping a List of School, so callers take the list from
     * that result instead of reading JSON keys.
     */
    public Observable<HttpResult<List<School>>> queryAllSchool(HashMap<String,String> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).queryAllSchool(params)
                .compose(RxSchedulers.<HttpResult<List<School>>>ioMain());
    }

    public Observable<HttpResult.ResultObject<CourseEvaluation>> queryMyEvaluation(String courseId){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).queryMyEvaluation(courseId)
                .compose(RxSchedulers.<HttpResult.ResultObject<CourseEvaluation>>ioMain());
    }

    /**
     * Instead of RxSchedulers.ioMain(), the request is subscribed on Schedulers.io() and results
     * are delivered on the Android main thread, so subscribers can touch views in onNext. Values
     * in the Object map are turned into form text by Retrofit's string conversion.
     */
    public Observable<Object> postEvaluation(HashMap<String,Object> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).postEvaluation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same explicit io and main-thread scheduling as postEvaluation; the Object-valued
     * params are posted to appraise/loadAllRemark, and the reply is read as a ResultObject holding
     * a List of StendentGrade.
     */
    public Observable<HttpResult.ResultObject<List<StendentGrade>>> queryAllEvaluation(HashMap<String,Object> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).queryAllEvaluation(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts to learn/course/validVideoPlay and emits an HttpResult carrying an Integer, observed
     * on the main thread like the two methods above.
     */
    public Observable<HttpResult<Integer>> checkVideo(HashMap<String,String> params){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL).create(ApiManager.class).checkVideo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
