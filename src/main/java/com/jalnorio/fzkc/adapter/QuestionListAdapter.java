/*
 * Renders each QuestionInfo as a question_item row showing the title, the author, the creation
 * time, the answer count and three badge icons. The author shows as a fixed self label when the
 * author id matches the logged-in user's unique id. The list type, given at construction and
 * changeable through setmType, decides only whether the collected badge is shown. The recommend
 * and reply badges come from each item's own fields.
 */
package com.jalnorio.fzkc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.beans.QuestionInfo;

import java.util.ArrayList;
import java.util.Date;

public class QuestionListAdapter extends ListBaseAdapter<QuestionInfo> {
    /**
     * List type chosen by the caller; only the value 3 changes rendering, by showing the collected
     * badge on every row.
     */
    private int mType;

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public QuestionListAdapter(Context context, ArrayList<QuestionInfo> datas, int mType) {
        super(context, datas);
        this.mType = mType;
    }

    @Override
    public int setResource() {
        return R.layout.question_item;
    }

    /**
     * Each visibility branch below sets both states, so a recycled convertView never keeps a badge
     * from the item it showed before.
     */
    @Override
    public void bindView(XHolder holder, QuestionInfo item, int position, View convertView) {
        TextView title_tv = (TextView) convertView.findViewById(R.id.question_title);
        TextView username_tv = (TextView) convertView.findViewById(R.id.user_name);
        TextView time_tv = (TextView) convertView.findViewById(R.id.time_tv);
        TextView answerCountTextView = (TextView) convertView.findViewById(R.id.answer_count);
        ImageView reply_flag = (ImageView) convertView.findViewById(R.id.teacher_replied);
        ImageView collect_flag = (ImageView) convertView.findViewById(R.id.collected);
        ImageView recommend_flag = (ImageView) convertView.findViewById(R.id.recommend);

        title_tv.setText(htmltoString(item.getTitle()));
        // getUserId must be non-null here, because equals is called on it.
        if (item.getUserId().equals(MyApplication.getUser_2().getUniqueId())) {
            username_tv.setText("我");
        } else {
            username_tv.setText(item.getUserName());
        }
        // The creation time is read as epoch milliseconds and printed with the base adapter's
        // formatter.
        Date date = new Date(Long.valueOf(item.getCreateTime()));
        time_tv.setText(formatter.format(date));
        // The label is set only when a count is present; for example, a count of 4 gives the label
        // followed by "  (4)".
        if(item.getAnswerCount()!=null){
            answerCountTextView.setText("回答" + "  (" + item.getAnswerCount() +")");
        }
        Long recommend = item.getRecommend();
        if (recommend != null && recommend == 1) {
            recommend_flag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space so the row layout does not shift, while the
            // collected badge below uses GONE.
            recommend_flag.setVisibility(View.INVISIBLE);
        }

        // type 3 is the "my collections" list
        if (mType == 3) {
            collect_flag.setVisibility(View.VISIBLE);
        } else {
            collect_flag.setVisibility(View.GONE);
        }
        Long type = item.getType();
        // A type of 1 shows the teacher_replied badge; null or any other value hides it.
        if (type != null && type == 1) {
            reply_flag.setVisibility(View.VISIBLE);
        } else {
            reply_flag.setVisibility(View.INVISIBLE);
        }
    }
}
