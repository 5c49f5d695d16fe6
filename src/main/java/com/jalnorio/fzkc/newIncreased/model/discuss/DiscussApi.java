/*
 * Wraps the IDiscuss endpoints used by the discussion screens. Each method builds the service from
 * ApiClient against TEEN_BASE_URL, calls one endpoint and applies the RxSchedulers.ioMain
 * transformer. thumbUp is the one chained call: after the toggle responds, it discards that
 * response and emits the discussion detail fetched again by refreshData.
 */
package com.jalnorio.fzkc.newIncreased.model.discuss;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.newIncreased.app.GZW;
import com.jalnorio.fzkc.newIncreased.net.ApiClient;
import com.jalnorio.fzkc.newIncreased.utils.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

final class DiscussApi {

    Observable<JSONObject> queryDiscuss(String metaId) {
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL)
                .create(IDiscuss.class)
                .queryDiscuss(metaId)
                .compose(RxSchedulers.ioMain());
    }

    Observable<JSONObject> queryVideoPath(String videoPath, String metaId) {
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL)
                .create(IDiscuss.class)
                .queryVideoPath(videoPath, metaId)
                .compose(RxSchedulers.ioMain());
    }

    Observable<JSONObject> queryDetailData(String targetId, int pageSize, int currentPage) {
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL)
                .create(IDiscuss.class)
                .queryDetailData(targetId, pageSize, currentPage)
                .compose(RxSchedulers.ioMain());
    }

    Observable<JSONObject> isAudioPlayed(String videoPath) {
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL)
                .create(IDiscuss.class)
                .isAudioPlayed(videoPath)
                .compose(RxSchedulers.ioMain());
    }

    Observable<JSONObject> replyDiscuss(Map<String, String> params) {
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL)
                .create(IDiscuss.class)
                .replyDiscuss(params)
                .compose(RxSchedulers.ioMain());
    }
    Observable<JSONObject> thumbUp(String discussId){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL)
                .create(IDiscuss.class)
                .thumbUp(discussId)
                .flatMap((Function<JSONObject, ObservableSource<JSONObject>>) jsonObject ->
                        refreshData(discussId))
                .compose(RxSchedulers.ioMain());
    }

    /**
     * Applies no transformer of its own; it is only used inside thumbUp, whose single compose call
     * covers the whole chain.
     */
    private Observable<JSONObject> refreshData(String discussId){
        return ApiClient.get(GZW.BaseURL.TEEN_BASE_URL)
                .create(IDiscuss.class)
                .refreshData(discussId);
    }

}
