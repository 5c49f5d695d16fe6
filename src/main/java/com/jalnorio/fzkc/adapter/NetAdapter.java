/*
 * Turns an untyped list into EvaluationAnswerDetailed objects by converting each element to JSON
 * and back with Gson, then hands them to SpokenResultAdapter.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;

import com.google.gson.Gson;
import com.jalnorio.fzkc.beans.EvaluationAnswerDetailed;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器取回的口语测评结果（SpokenResultBean 中每道题的结果，字段与 EvaluationAnswerDetailed 相同），
 * 转成 EvaluationAnswerDetailed 后按 SpokenResultAdapter 显示
 */
public class NetAdapter extends SpokenResultAdapter {

    public NetAdapter(Context context, List list) {
        super(context, toDetailed(list));
    }

    private static List<EvaluationAnswerDetailed> toDetailed(List list) {
        Gson gson = new Gson();
        List<EvaluationAnswerDetailed> result = new ArrayList<>();
        // A null list gives an empty adapter instead of failing.
        if (list != null) {
            for (Object item : list) {
                // JSON fields whose names match are copied; extra fields are dropped, and fields
                // missing from the element keep their defaults.
                result.add(gson.fromJson(gson.toJson(item), EvaluationAnswerDetailed.class));
            }
        }
        return result;
    }
}
