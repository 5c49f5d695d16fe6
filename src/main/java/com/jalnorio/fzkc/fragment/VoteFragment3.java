/*
 * Shows the outcome of a vote the student has already taken part in. The title, dates and running
 * badge come from the fragment arguments, while the subject, picture and per-option tallies come
 * from one POST to the vote detail endpoint. onActivityCreated binds the views, fills the header,
 * opens a progress dialog and calls requestVoteData. That method's success callback takes the
 * first returned item, fills the texts, loads one picture through loadImage and hands the option
 * list to ResultAdapter, which draws each row. The interaction id survives re-creation through
 * onSaveInstanceState, and the dialog is closed on success, parse error, network failure or
 * destroy.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.activity.VoteActivity2;
import com.jalnorio.fzkc.adapter.ListBaseAdapter;
import com.jalnorio.fzkc.beans.VoteInterActionVo;
import com.jalnorio.fzkc.beans.VoteSubjectOptionSet;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 投票页,已投票,查看投票结果
 *
 */
public class VoteFragment3 extends BaseFragment{
	private TextView voteTitle;
	private TextView beginTime;
	private TextView stopTime;
	private ImageView state_img;
	private TextView voteTv;
	/**
	 * First item of the latest response; its option set feeds the list adapter.
	 */
	private VoteInterActionVo vo;
	/**
	 * Parsed response items, cleared and refilled on each successful response; only the first one
	 * is displayed.
	 */
	private ArrayList<VoteInterActionVo> mData;
	private ArrayList<VoteSubjectOptionSet> subOptionSet;
	private TextView subjectItem;
	private ListView listView;
	private ScrollView srcollView;
	private LinearLayout picLayout;
	private TextView voteContent;
	private ResultAdapter adapter;
	/**
	 * Comes from the two-argument constructor or, when still null, from the host activity in
	 * onActivityCreated.
	 */
	private Context context;
	private View rootView;
	private VoteActivity2 activity;
	/**
	 * Used when the caller already holds the context and interaction id; the header arguments
	 * still come from getArguments.
	 */
	public VoteFragment3(Context context,String mInteractionId) {
		super();
		this.context =context;
		this.mInteractionId = mInteractionId;
	}

	/**
	 * No-arg form that Android uses when it re-creates the fragment; the id then comes from saved
	 * state and the context from the host activity.
	 */
	public VoteFragment3() {
		super();
	}

	/**
	 * Sent as interactionId in the detail request and saved under "interactionId" across
	 * re-creation.
	 */
	private String mInteractionId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_vote3, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Saved state fills the id only when the constructor did not, so a passed-in id is never
		// overwritten.
		if(mInteractionId == null && savedInstanceState != null){
			mInteractionId = savedInstanceState.getString("interactionId");
		}
		if(context == null){
			// The cast requires the host to be VoteActivity2; any other host throws
			// ClassCastException here.
			activity = (VoteActivity2)getActivity();
			context = activity;
		}
		voteTitle = (TextView) findView(R.id.vote_title);
		beginTime = (TextView) findView(R.id.begin_time);
		stopTime = (TextView) findView(R.id.stop_time);
		state_img = (ImageView) findView(R.id.state_img);
		voteTv = (TextView) findView(R.id.vote_tv);
		subjectItem = (TextView)findView(R.id.subject_item);
		listView = (ListView)findView(R.id.vote_listview);
		srcollView = (ScrollView)findView(R.id.srcollView);
		srcollView.smoothScrollTo(0, 0);
		picLayout = (LinearLayout)findView(R.id.pic);
		voteContent = (TextView)findView(R.id.vote_content);
		mData = new ArrayList<VoteInterActionVo>();
		
		Bundle bundle2 = this.getArguments();
		if(bundle2 != null){
			voteTitle.setText(bundle2.getString("title"));
			beginTime.setText("发布日期: "+bundle2.getString("releaseTime",""));
			stopTime.setText("截止日期: "+bundle2.getString("deadline",""));
			// A missing "running" flag defaults to true and shows the ongoing badge; missing dates
			// show only the label text.
			if(bundle2.getBoolean("running", true)){
				state_img.setImageResource(R.drawable.ongoing_big);
			}else{
				state_img.setImageResource(R.drawable.over_big);
			}
		}else{
			//没有参数时显示为已结束
			state_img.setImageResource(R.drawable.over_big);
		}
		
		//直接请求投票详情拿数据
		DialogUtil.showProgressDialog(context, "数据加载中...");
		requestVoteData();
		
	}
	
	/**
	 * Renders one VoteSubjectOptionSet per row of vote_result_item: code label, description, voter
	 * count, percentage bar and a mark on options the user picked.
	 */
	class ResultAdapter extends ListBaseAdapter<VoteSubjectOptionSet>{
		
		public ResultAdapter(Context context, ArrayList<VoteSubjectOptionSet> list) {
			super(context, list);
		}

		@Override
		public void bindView(XHolder holder, VoteSubjectOptionSet t, int position,
				View convertView) {
			TextView code = (TextView)convertView.findViewById(R.id.code);
			TextView content = (TextView)convertView.findViewById(R.id.content);
			TextView num = (TextView) convertView.findViewById(R.id.num);
			TextView per = (TextView) convertView.findViewById(R.id.persent);
			ImageView mark = (ImageView) convertView.findViewById(R.id.mark);
			ProgressBar progressBar = (ProgressBar) convertView
					.findViewById(R.id.my_progress);
			code.setText(t.getCode()+"、");
			content.setText(t.getDescription());
			num.setText(t.getSelectNum()+"人");
			// The percent text is expected like "33.3%". The part before % is parsed and
			// truncated, so "33.3%" gives progress 33 and "0%" gives 0. A null value or one
			// without % throws inside this block, and the bar keeps its old progress.
			try{
			String percent = t.getSelectPercent();
			per.setText(percent);
			if (percent.equals("0%")) {
				progressBar
						.setProgress(Integer.parseInt(percent.substring(0,percent.indexOf("%"))));
			} else {
				progressBar.setProgress((int) Double.parseDouble(percent.substring(0,percent.indexOf("%"))));
			}
			}catch(Exception e){
				e.printStackTrace();
			}

			// INVISIBLE rather than GONE keeps the row layout the same whether or not the option
			// is marked.
			if (t.getIfselect() > 0) {
				mark.setVisibility(View.VISIBLE);
			} else {
				mark.setVisibility(View.INVISIBLE);
			}
			// Bar colours repeat every four rows (green, yellow, blue, orange) for positions 0 to
			// 27; for example, position 6 gets blue and position 27 gets orange.
			if (position == 0 || position == 4 || position == 8
					|| position == 12 || position == 16 || position == 20
					|| position == 24) {
				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.progressbar_green));
			} else if (position == 1 || position == 5 || position == 9
					|| position == 13 || position == 17 || position == 21
					|| position == 25) {
				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.progressbar_yellow));
			} else if (position == 2 || position == 6 || position == 10
					|| position == 14 || position == 18 || position == 22
					|| position == 26) {
				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.progressbar_blue));
			} else if (position == 3 || position == 7 || position == 11
					|| position == 15 || position == 19 || position == 23
					|| position == 27) {
				progressBar.setProgressDrawable(getResources().getDrawable(
						R.drawable.progressbar_orange));
			}

		}

		@Override
		public int setResource() {
			return R.layout.vote_result_item;
		}
	}
	
	/**
	 * Replaces the picture area with a single thumbnail. A null or empty path returns early and
	 * leaves any earlier picture in place. When isMetaId is true, the raw path is treated as a
	 * meta id; otherwise the URL-encoded path builds the thumbnail URL.
	 */
	private void loadImage(final String path,final boolean isMetaId){
		if (path == null || "".equals(path)) {
			return;
		}
		picLayout.removeAllViews();
		String encodeP = null;
		try {
			encodeP =URLEncoder.encode(path, "utf-8");
		} catch (UnsupportedEncodingException e) {		
			e.printStackTrace();
		}
		View image = View.inflate(context,R.layout.note_img_item,null);
		ImageView img =(ImageView)image.findViewById(R.id.hw_img);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String url = isMetaId == false?BaseUtil.getCloudTokenYunPanUrlByPath(encodeP):BaseUtil.getCloudTokenYunPanUrlByMetaId(path);

		Glide.with(context).load(url)
				.placeholder(R.drawable.base_map).error(R.drawable.base_map)
				.into(img);
		// A tap opens ImageShower with a URL and type "1" for a meta id or "2" for a path; the
		// path URL here is built from the raw path.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ImageShower.class);

				if(isMetaId){
					intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByMetaId(path));
					intent.putExtra("type", "1");

				}else{
					intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByPath(path));
					intent.putExtra("type", "2");
				}
				context.startActivity(intent);
			}
		});
		picLayout.addView(image);
	}
	
	/**
	 * Turns epoch milliseconds held as text into "yyyy-MM-dd HH:mm" in the default time zone;
	 * non-numeric text throws NumberFormatException.
	 */
	private String formatTime(String timeText) {
		Long mLong = Long.valueOf(timeText).longValue();
		Date date = new Date(mLong);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return formatter.format(date);
	}

	/**
	 * 请求投票详情的数据
	 */
	private void requestVoteData() {
		// The login token goes both into a header and into a form field, next to the interaction
		// id.
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("interactionId", mInteractionId);
		HttpRequest.post(BaseConfig.BASE_URL+"/student/voteInteractionStudent/queryVoteSubjectDetail", params, new JsonHttpRequestCallback(){
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try{
					// The response nests the item list as object.object; if either level is
					// missing, the exception goes to the catch below.
					JSONObject object = jsonObject.getJSONObject("object");
					JSONArray data = object.getJSONArray("object");
					mData.clear();
					for(int i = 0;i < data.size();i++ ){
						JSONObject js = data.getJSONObject(i);
						// Each fastjson item is turned back into text and mapped to
						// VoteInterActionVo with the shared Gson from HttpAgent.
						VoteInterActionVo vo = HttpAgent.getGson().fromJson(js.toString(), VoteInterActionVo.class);
						mData.add(vo);
					}
					// An empty list leaves the header as set from the arguments and leaves the
					// list with no adapter.
					if(mData != null && mData.size() > 0){
						vo = mData.get(0);
						voteContent.setText(vo.getSubjectName());
						// A non-null ext1 is used as a cloud meta id and takes precedence over
						// imagePath.
						if(vo.getExt1()!=null){
							loadImage(vo.getExt1(), true);
						}else{
							loadImage(vo.getImagePath(), false);
						}
						if(vo.getIfChoose()>0){
							voteTv.setText("你已投票");
						}else{
							voteTv.setText("未投票");
						}
						// subjectType 1 means single choice; every other value is shown as
						// multiple choice.
						if(vo.getSubjectType()==1){
							subjectItem.setText("单选");
						}else{
							subjectItem.setText("多选");
						}
						subOptionSet = vo.getSubOptionSet();
						adapter = new ResultAdapter(context, subOptionSet);
						listView.setAdapter(adapter);
					}
					// The content is shown even when no item came back.
					srcollView.setVisibility(View.VISIBLE);
					DialogUtil.closeProgressDialog();
				}catch(Exception e){
					DialogUtil.closeProgressDialog();
					Toast.makeText(context,"请求数据失败",Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
				Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
			
		});

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("interactionId", mInteractionId);
	}

	@Override
	public void onDestroy() {
		// Closes the dialog in case the request is still pending when the fragment is destroyed.
		DialogUtil.closeProgressDialog();
		super.onDestroy();
	}

	
}
