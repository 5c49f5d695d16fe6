/*
 * An Android screen where a grader enters a score for each question of one examinee's paper and
 * submits them. onCreate binds the views in initView, then initData reads the intent extras (the
 * student list bean, the question titles, the examination id, the position and the type) and
 * builds a zero-score upload entry for each question. Tapping a score cell opens a full-screen
 * popup that checks the typed value against that question's maximum, stores it in upload and
 * redraws the grid. Submit posts upload as JSON with the examinee and paper ids; if the server
 * reports success, the screen returns result code 123 and closes.
 */
package com.jalnorio.fzkc.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.ClassmateCorrectBean;
import com.jalnorio.fzkc.beans.ClassmateUploadBean;
import com.jalnorio.fzkc.beans.StudentBean;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CorrectResultActivity extends BaseActivity {

	private StudentBean bean;
	private ImageView user_head;
	private TextView stu_name;
	private TextView numTv;
	private TextView submit_number;
	private TextView grade;
	private TextView max_grade;
	private PopupWindow mPop;
	private MyAdapter adapter;
	private GridView gridview;
	/**
	 * Parallel to titles by index: MyAdapter reads the maximum score from titles and the entered
	 * score from upload at the same position, so both lists must keep the same size and order.
	 */
	private List<ClassmateUploadBean> upload = new ArrayList<ClassmateUploadBean>();
	private List<ClassmateUploadBean> titles;
	/**
	 * Index into the student list inside bean that selects the examinee for this screen;
	 * MyAdapter.getView and initPopuWindow shadow it with their own position parameter.
	 */
	private int position;
	private String type;
	private TextView submit;
	private String examinationId;
	private TextView course_name;
	private LinearLayout back;
	private TextView titleTv;
	private LinearLayout test_resutl;
	private LinearLayout single;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_correctresult);
		// initView must run first because initData writes to stu_name and gridview.
		initView();
		initData();
	}

	private void initData() {
		Bundle b =getIntent().getExtras();

		bean = (StudentBean) b.getSerializable("bean");
		titles = (List<ClassmateUploadBean>) b.getSerializable("titles");
		examinationId = b.getString("examinationId");
		// The loop's local bean shadows the field; each entry copies only the title and starts at
		// 0, so a question never scored is submitted as 0. For example, three titles give three
		// entries with score 0.
		for (int i = 0; i < titles.size(); i++) {
			ClassmateUploadBean bean = new ClassmateUploadBean();
			bean.setScore(0);
			bean.setTitle(titles.get(i).getTitle());
			upload.add(bean);
		}
		position = b.getInt("position");
		type =b.getString("type");
		// Here bean is the field again, since the loop variable is out of scope.
		stu_name.setText(bean.getObject().getObject().get(position).getUserName());
		adapter = new MyAdapter();
		gridview.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case  R.id.titleLeftTv: case R.id.back:
				finish();
				break;
		}

		// Submit is made unclickable before the request so repeated taps cannot send duplicates,
		// and both callbacks in commit make it clickable again.
		if (view.getId() == R.id.submit) {
			if (submit.isClickable()) {
				submit.setClickable(false);
			}
			commit();
		}

	}

	/**
	 * Sends the grading as form data with the login token as a header;
	 * examinationWorkResultDetailed carries the whole upload list, with each entry's title and
	 * score, serialized by Gson.
	 */
	private void commit() {
		DialogUtil.showProgressDialog(this, "上传中");
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("examinationId", examinationId);
		params.addFormDataPart("type", type);
		params.addFormDataPart("examineeUser", bean.getObject().getObject().get(position).getUserId());
		params.addFormDataPart("examinationPaperId", bean.getObject().getObject().get(position).getExaminationPaperId());
		params.addFormDataPart("examinationWorkResultDetailed", new Gson().toJson(upload));
		HttpRequest.post(BaseConfig.BASE_URL + "/examination/correctingHomework/submitWork", params, new JsonHttpRequestCallback() {

			@Override
			protected void onSuccess(JSONObject jsonObject) {
				if (!submit.isClickable()) {
					submit.setClickable(true);
				}
				DialogUtil.closeProgressDialog();
				super.onSuccess(jsonObject);
				String s = jsonObject.toString();
				// The fastjson object is turned back into text and parsed with Gson into
				// ClassmateCorrectBean, whose nested success flag decides between closing and
				// showing a failure toast.
				boolean b = new Gson().fromJson(s, ClassmateCorrectBean.class).getObject().isSuccess();
				if (b) {
					Intent intent = new Intent();
					// The launching activity receives result code 123 with an empty intent.
					setResult(123, intent);
					finish();
				} else {
					Toast.makeText(CorrectResultActivity.this, "批改失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				// Re-enabling submit here lets the grader retry after a failed request; this
				// callback shows no message of its own beyond what the base callback does.
				if (!submit.isClickable()) {
					submit.setClickable(true);
				}
				DialogUtil.closeProgressDialog();
				super.onFailure(errorCode, msg);
			}
		});
	}

	private void initView() {
		course_name = (TextView) findViewById(R.id.course_name);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.titleTv);

		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		user_head = (ImageView) findViewById(R.id.user_head);
		stu_name = (TextView) findViewById(R.id.stu_name);

		numTv = (TextView) findViewById(R.id.numTv);
		submit_number = (TextView) findViewById(R.id.submit_number);
		grade = (TextView) findViewById(R.id.grade);
		max_grade = (TextView) findViewById(R.id.max_grade);
		test_resutl = (LinearLayout) findViewById(R.id.test_resutl);
		single = (LinearLayout) findViewById(R.id.single);
		gridview = (GridView) findViewById(R.id.gridview);
	}

	/**
	 * One grid cell per question, backed by titles, with the entered score taken from upload.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles.size();
		}

		@Override
		public Object getItem(int position) {
			return titles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(), R.layout.corrected_score_item, null);
				holder = new ViewHolder();
				holder.scoreTv = (TextView) convertView.findViewById(R.id.score_tv_show);
				holder.studentScore = (TextView) convertView.findViewById(R.id.student_score_show);
				holder.scoreLayout = (LinearLayout) convertView.findViewById(R.id.score_layout);
				holder.number = (TextView) convertView.findViewById(R.id.number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows the stored index as a one-based number, so index 0 is displayed as 1.
			holder.number.setText(String.valueOf(titles.get(position).getIndex() + 1));
			holder.scoreTv.setText("" + titles.get(position).getScore());
			holder.studentScore.setText("" + upload.get(position).getScore());
			// The listener is set again on every bind so that a recycled cell opens the popup for
			// its current position and not a stale one.
			holder.studentScore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The popup opens with 0 rather than the score already entered, and the
					// question's maximum is passed as the upper bound.
					initPopuWindow(position, 0, titles.get(position).getScore());
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView scoreTv;
			public TextView studentScore;
			public LinearLayout scoreLayout;
			public TextView number;
		}
	}

	private void initPopuWindow(final int position, double score, final double itemScore) {
		View view = View.inflate(CorrectResultActivity.this, R.layout.popuwindow_correct_score, null);
		final EditText scoreEt = (EditText) view.findViewById(R.id.score);
		scoreEt.setText(StringUtil.doubleTrans(score));
		TextView positive = (TextView) view.findViewById(R.id.positiveTv);
		TextView negativeTv = (TextView) view.findViewById(R.id.negativeTv);
		scoreEt.setSelection(scoreEt.getText().toString().trim().length());
		// The last constructor argument makes the popup focusable so the EditText can take
		// keyboard input; it fills the screen and is centred on the decor view.
		mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		mPop.setBackgroundDrawable(new ColorDrawable(0));
		mPop.setTouchable(true);
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(false);
		mPop.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		mPop.update();
		negativeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPop.dismiss();
			}
		});


		positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = scoreEt.getText().toString().trim();
				// An empty field counts as 0, and the cast then truncates any fraction, so typing
				// 7.5 stores 7.
				s = TextUtils.isEmpty(s) ? "0" : s;
				int score = (int) Double.valueOf(s).doubleValue();
				upload.get(position).setScore(score);
				// Redrawing the grid makes the changed cell read its new value from upload.
				adapter.notifyDataSetChanged();
				mPop.dismiss();	
			}
		});


		// Reject scores greater than the item's maximum score
		scoreEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// If the typed value exceeds itemScore, the field is cleared. With a maximum of 5,
				// typing 6 clears it and shows the toast. Clearing fires this watcher again, but
				// the empty text is skipped, so it does not loop.
				String trim = scoreEt.getText().toString().trim();
				if (!"".equals(trim)) {
					double parseDouble = Double.valueOf(trim).doubleValue();
					if (parseDouble > itemScore) {
						scoreEt.setText("");
						Toast.makeText(getBaseContext(), "不能大于题目的分数，请重新输入", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

}
