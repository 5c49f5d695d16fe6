/*
 * Declares the Retrofit service that ApiFactory turns into a proxy. Each method maps to one POST
 * path, resolved against the base URL of the client that created the proxy, and its return type
 * tells the converter what to build from the reply. Form-encoded methods send their arguments as
 * application/x-www-form-urlencoded fields, either a whole map through @FieldMap or named values
 * through @Field. Methods returning JSONObject leave parsing to callers, while bean return types
 * are parsed before they are emitted.
 */
package com.jalnorio.fzkc.newIncreased.net;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.beans.School;
import com.jalnorio.fzkc.beans.StendentGrade;
import com.jalnorio.fzkc.http.entity.HttpResult;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.CourseEvaluation;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.GradeBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.LeftContentBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.PicTextBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.QueryCourseBean;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.RightTreeBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CommitBean;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ApiManager {
    @POST("sys/login")
    @FormUrlEncoded
    Observable<JSONObject> login(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("learn/course/courseware-res")
    Observable<JSONObject> queryCourseDetail(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("homework/test")
    Observable<JSONObject> queryWorkOrTest(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("homework/finish")
    Observable<JSONObject> queryFinish(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("homework/queryHomeworkList2")
    Observable<homeworkBean> queryHomeworkList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("homework/error-questions/getExaminationList")
    Observable<JSONObject> queryWrongList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("course/queryStudentResourceShareByStudentId")
    Observable<CourseBean> queryMyCourse(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("course/addResourceShareMessage")
    Observable<CommitBean> commitMsg(@FieldMap HashMap<String, String> params);

    /**
     * Despite the method name, this posts to course/addResourceShareMark; ApiFactory.commitRemark
     * calls it.
     */
    @FormUrlEncoded
    @POST("course/addResourceShareMark")
    Observable<CommitBean> commitReamrk(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("course/addResourceShareRemark")
    Observable<JSONObject> commitStar(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("course/addResourceShareCollection")
    Observable<JSONObject> collectOrNot(@FieldMap HashMap<String, String> params);

    /**
     * A null id makes Retrofit skip the field, so the form is sent without teacherResourceId.
     */
    @FormUrlEncoded
    @POST("course/updateResourceCount")
    Observable<JSONObject> addDownNub(@Field("teacherResourceId") String id);

    @FormUrlEncoded
    @POST("learn/course/queryCourseDetail")
    Observable<RightTreeBean> queryTreeData(@Field("courseId") String courseId);

    @FormUrlEncoded
    @POST("course/loadMyCourseNumNew")
    Observable<GradeBean> queryCommit(@Field("courseId") String courseId,@Field("schoolClassId") String schoolClassId);

    @FormUrlEncoded
    @POST("learn/course/queryCourseCoursewareDetail")
    Observable<LeftContentBean> queryDefinite(@Field("courseId") String courseId,@Field("knowledgePointId") String knowledgePointId);

    /**
     * {url} stands for the whole relative path. With encoded = true the value is inserted as
     * given, so a value like x/y keeps its slash; with the default setting, Retrofit would
     * percent-encode that slash as %2F.
     */
    @FormUrlEncoded
    @POST("{url}")
    Observable<QueryCourseBean> queryCourseWare(@Path(value = "url",encoded = true) String url, @FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("learn/course/courseware-content/TEXT")
    Observable<PicTextBean> queryPicText(@FieldMap HashMap<String, String> params);

    @POST("sys/getCurrentTime")
    Observable<JSONObject> queryCurrentTime();

    @FormUrlEncoded
    @POST("homework/giveSubmitedUsers")
    Observable<JSONObject> queryFinishPeople(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("evaluation/queryEvaluationByCourseId")
    Observable<JSONObject> querySpokenList(@FieldMap HashMap<String, String> params);

    @FormUrlEncoded
    @POST("appraise/checkRemark")
    Observable<JSONObject> queryIsRemark(@Field("courseId")String courseId);

    /**
     * The Java parameter studentId is sent as the form field userId.
     */
    @FormUrlEncoded
    @POST("teacher/student/reward/num/show")
    Observable<JSONObject> queryAllReward(@Field("userId")String studentId,@Field("classId") String classId);

    @FormUrlEncoded
    @POST("homework/error-questions/questions")
    Observable<JSONObject> queryErrorQuestion(@FieldMap HashMap<String,String> params);

    @FormUrlEncoded
    @POST("sys/getAllSchoolInfo")
    Observable<HttpResult<List<School>>> queryAllSchool(@FieldMap HashMap<String,String> params);

    @FormUrlEncoded
    @POST("appraise/loadMyCourseEvaluation")
    Observable<HttpResult.ResultObject<CourseEvaluation>> queryMyEvaluation(@Field("courseId") String courseId);

    /**
     * The map holds Object values, and Retrofit's string conversion turns each one into text
     * before form encoding; the reply type is left as plain Object.
     */
    @FormUrlEncoded
    @POST("appraise/createcourseremark")
    Observable<Object> postEvaluation(@FieldMap HashMap<String,Object> params);

    @FormUrlEncoded
    @POST("appraise/loadAllRemark")
    Observable<HttpResult.ResultObject<List<StendentGrade>>> queryAllEvaluation(@FieldMap HashMap<String,Object> params);

    /**
     * The reply is read as an HttpResult wrapping an Integer.
     */
    @FormUrlEncoded
    @POST("learn/course/validVideoPlay")
    Observable<HttpResult<Integer>> checkVideo(@FieldMap HashMap<String,String> params);

}
