/*
 * Binds each question's result to a row of item_spoken_result, showing question number, name and
 * score.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.beans.EvaluationAnswerDetailed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 口语测评每道题的结果：题号、题目、得分
 */
public class SpokenResultAdapter extends ListBaseAdapter<EvaluationAnswerDetailed> {
    private DecimalFormat df = new DecimalFormat("0.00");

    public SpokenResultAdapter(Context context, List<EvaluationAnswerDetailed> list) {
        // The adapter works on its own copy, so later changes to the caller's list do not show;
        // NetAdapter always passes a non-null list.
        super(context, new ArrayList<>(list));
    }

    @Override
    public int setResource() {
        return R.layout.item_spoken_result;
    }

    @Override
    public void bindView(ListBaseAdapter<EvaluationAnswerDetailed>.XHolder holder, EvaluationAnswerDetailed item,
                         int position, View view) {
        TextView sort = holder.findView(R.id.sort);
        TextView name = holder.findView(R.id.tname);
        TextView score = holder.findView(R.id.tscore);
        // sort is zero-based, so sort 0 is shown as 第1题.
        sort.setText("第" + (item.getSort() + 1) + "题");
        name.setText(item.getTname());
        // Always two decimals: 87.5 shows as "87.50分" and 3.456 as "3.46分".
        score.setText(df.format(item.getTscore()) + "分");
    }
}
