/*
 * Declares the Retrofit calls for discussions. Each one is a form-encoded POST returning a
 * JSONObject observable, and its relative path is resolved against the base URL that DiscussApi
 * passes to ApiClient. queryDiscuss and refreshData send the same field to the same path.
 */
package com.jalnorio.fzkc.newIncreased.model.discuss;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface IDiscuss {

    @FormUrlEncoded
    @POST("teachercoursediscuss/getlearndiscussdetail")
    Observable<JSONObject> queryDiscuss(@Field("discussId") String discussId);

    @FormUrlEncoded
    @POST("learn/course/courseware-info-video")
    Observable<JSONObject> queryVideoPath(@Field("videoPath") String videoPath, @Field("metaId") String metaId);

    @FormUrlEncoded
    @POST("teachercoursediscuss/getcoursediscussreplyanditsdetails")
    Observable<JSONObject> queryDetailData(@Field("toWho") String targetId, @Field("pagesize") int pageSize, @Field("currentPage") int currentPage);

    @FormUrlEncoded
    @POST("question/ifHaveClick")
    Observable<JSONObject> isAudioPlayed(@Field("targetId") String videoPath);

    @FormUrlEncoded
    @POST("teachercoursediscuss/createcoursediscussreply")
    Observable<JSONObject> replyDiscuss(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("teachercoursediscuss/togglefavourbytargetid")
    Observable<JSONObject> thumbUp(@Field("targetId") String discussId);

    @FormUrlEncoded
    @POST("teachercoursediscuss/getlearndiscussdetail")
    Observable<JSONObject> refreshData(@Field("discussId") String discussId);
}
