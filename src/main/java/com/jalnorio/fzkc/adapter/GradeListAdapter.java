/*
 * Binds student grade rows with name, remark, score, star rating, praise count and praise icon,
 * and sends a praise request when the icon is tapped. The adapter never changes the item itself.
 * On an OK reply it reports the toggled state and count to the OnItemThumpListener given at
 * construction, and updating the data and refreshing the list is left to that listener.
 */
package com.jalnorio.fzkc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.beans.StendentGrade;
import com.jalnorio.fzkc.newIncreased.model.checkAllComment.CheckGradeActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.view.MyRatingBar;

import java.util.ArrayList;

public class GradeListAdapter extends ListBaseAdapter<StendentGrade> {

	private CheckGradeActivity activity;
	private OnItemThumpListener mThumpListener;
	
	/**
	 * Receives the row position, the new liked state, and the new praise count.
	 */
	public interface OnItemThumpListener {
		void onThumpChange(int position, boolean isThump, int thumpCount); 
	}

	public GradeListAdapter(CheckGradeActivity activity, ArrayList<StendentGrade> data,OnItemThumpListener listener) {
		super(activity, data);
		this.activity = activity;
		this.mThumpListener = listener;
	}

	@Override
	public int setResource() {
		return R.layout.grade_item;
	}

	@Override
	public void bindView(ListBaseAdapter<StendentGrade>.XHolder holder,
			final StendentGrade item, final int position, View view) {
		TextView student_name = (TextView) view.findViewById(R.id.student_name);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView score = (TextView) view.findViewById(R.id.score);
		TextView thumbs = (TextView) view.findViewById(R.id.thumbs);
		ImageView thumbs_icon = (ImageView) view
				.findViewById(R.id.thumbs_icon);// 点赞图标
		MyRatingBar ratingBar = (MyRatingBar) view
				.findViewById(R.id.ratingbar);
		thumbs_icon
				.setImageResource(item.isZan() ? R.drawable.parise_green
						: R.drawable.praise);
		thumbs.setText(String.valueOf(item.getPraise()));
		score.setText(item.getComprehansiveScore() + "分");
		student_name.setText(item.getStudentName());
		content.setText(item.getRemark());
		// Stars are half the score; for example, a score of 8 shows 4 stars.
		ratingBar.setStar((float)item.getComprehansiveScore()/2);

		thumbs_icon.setOnClickListener(v -> thumbs(item.getUserId(),item.getCourseId(),item,position));

	}

	/**
	 * Posts courseId and userId to the praise endpoint, sending the login token both as a header
	 * and as a form field.
	 */
	private void thumbs(String userId,String courseId,final StendentGrade item,final int position) {
		RequestParams params = new RequestParams(activity);
		String url =BaseConfig.BASE_URL +"/appraise/clickPraise";
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken",MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("courseId", courseId);
		params.addFormDataPart("userId", userId);
		HttpRequest.post(url, params,new JsonHttpRequestCallback(){

			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					// Only a "tips" value of "OK" counts as success. The change is then worked out
					// from the item's current state: praised with a count of 5 reports false and
					// 4, otherwise it reports true and 6. Other replies change nothing, and
					// exceptions are only printed.
					if ("OK".equals(jsonObject.getString("tips"))){
						if (item.isZan()){
							mThumpListener.onThumpChange(position,false, item.getPraise() - 1);
						}else {
							mThumpListener.onThumpChange(position,true, item.getPraise() +1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
			}
		});
	}
}
