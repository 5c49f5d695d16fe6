/*
 * Shows a class's reward ranking. It picks a tablet or phone layout, puts the "classname" extra in
 * the title, then requests reward data for the "classId" extra while a progress dialog is up. The
 * success callback unwraps a nested JSON response into today's and total counts plus a list of
 * RewardInfo entries, which RewardAdapter draws as ranked rows. The subscription is held in a
 * CompositeDisposable that onDestroy clears.
 */
package com.jalnorio.fzkc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.adapter.ListBaseAdapter;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.RewardInfo;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;

public class RewardActivity extends BaseActivity{
	private TextView leftTittle;
	private ListView lv;
	private ScrollView scrollView;
	private RewardAdapter adapter;
	private TextView todayRewardTv;
	private TextView totalRewardTv;
	private CompositeDisposable mCompositeDisposable;

	/**
	 * Backing list shared with the adapter; each response clears and refills it in place, so the
	 * adapter keeps the same reference.
	 */
	ArrayList<RewardInfo> list = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (StringUtil.isTablet(this)) {
			setContentView(R.layout.layout_reward_stu);
		} else {
			setContentView(R.layout.layout_reward_stu_phone);
			// Only the phone layout has this scroll container; scrolling to 0,0 shows the summary
			// at the top first.
			scrollView=(ScrollView) findView(R.id.content_srcollView);
			scrollView.smoothScrollTo(0, 0);
		}
		lv=(ListView) findView(R.id.class_reward_lv);
		leftTittle=(TextView) findView(R.id.left_title);
		todayRewardTv=(TextView) findView(R.id.today_reward);
		totalRewardTv=(TextView) findView(R.id.total_reward);
		String classname = getIntent().getStringExtra("classname");
        String classId=getIntent().getStringExtra("classId");
		if (classname != null) {
			leftTittle.setText(classname);
		}

		// Must exist before requestRewardData runs, since that method adds its subscription here.
		mCompositeDisposable = new CompositeDisposable();

		// Both the success and the error callback close this dialog.
		DialogUtil.showProgressDialog(this, "数据加载中...");
		requestRewardData(classId);
		setOnClickListener(R.id.back);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCompositeDisposable.clear();
	}

	class RewardAdapter extends ListBaseAdapter<RewardInfo> {

		public RewardAdapter(Context context, ArrayList<RewardInfo> list) {
			super(context, list);
		}

		@Override
		public void bindView(XHolder holder, RewardInfo item, int position, View convertView) {
			TextView serialNumberTv=(TextView) convertView.findViewById(R.id.serial_number);
			TextView nameTv=(TextView) convertView.findViewById(R.id.name);
			TextView starNumberTv=(TextView) convertView.findViewById(R.id.star_number);
			// Positions are zero-based, so rank = position + 1. Ranks 1 to 3 get their own badge
			// and all others share num4; e.g. position 4 gives rank 5, the num4 badge and the text
			// "5".
			int	index=(position+1);
			if(1==index) {
				serialNumberTv.setBackgroundResource(R.drawable.num1);
			}else if(2==index){
				serialNumberTv.setBackgroundResource(R.drawable.num2);
			}else if(3==index) {
				serialNumberTv.setBackgroundResource(R.drawable.num3);
			}else {
				serialNumberTv.setBackgroundResource(R.drawable.num4);
			}
			serialNumberTv.setText(String.valueOf(index));
			nameTv.setText(item.getUser().getRealName());
			starNumberTv.setText(item.getRewardNum()+"颗");
		}
		@Override
		public int setResource() {
			return R.layout.reward_list_item;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.back) {
			finish();
		}
	}
	

	
	private void requestRewardData(String classId) {
		ApiFactory factory = new ApiFactory();
		mCompositeDisposable.add(factory.queryAllReward(MyApplication.getUser_2().getUniqueId(),classId)
				.subscribe(jsonObject -> {
					// Closed before the try, so the dialog goes away even if parsing below throws.
					DialogUtil.closeProgressDialog();
					try {
						// The response is nested twice: the outer "object" holds the success flag,
						// and its own "object" holds totalReward, todayReward and classRewards. A
						// false flag leaves the screen unchanged.
						JSONObject object2 = jsonObject.getJSONObject("object");
                        boolean success = object2.getBoolean("success");
                        if(success){
							JSONObject object0=object2.getJSONObject("object");
							JSONObject totalReward = object0.getJSONObject("totalReward");
							System.out.println("---totalReward---" + totalReward);
							RewardInfo rewardInfo = HttpAgent.getGson().fromJson(totalReward.toString(), RewardInfo.class);
							totalRewardTv.setText(rewardInfo.getRewardNum()+" 颗");
							JSONObject todayReward = object0.getJSONObject("todayReward");
							System.out.println("---todayReward---" + todayReward);
							// Only todayReward is null-checked; when it is absent the today label
							// keeps its layout text.
							if(todayReward!=null){
								RewardInfo rewardInfo2 = HttpAgent.getGson().fromJson(todayReward.toString(), RewardInfo.class);
								todayRewardTv.setText(rewardInfo2.getRewardNum()+" 颗");
							}
	                        JSONArray array = object0.getJSONArray("classRewards");
							System.out.println("----classRewards--" + array);
							list.clear();
	                        for(int i=0;i<array.size();i++) {
	                            JSONObject json = array.getJSONObject(i);
	                            RewardInfo item = HttpAgent.getGson().fromJson(json.toString(), RewardInfo.class);
								list.add(item);
	                        }
							// The adapter is built once, on the first successful response. Later
							// responses only notify it, because the list instance is reused.
							if(adapter == null) {
								adapter = new RewardAdapter(this,list);
								lv.setAdapter(adapter);
							}else {
								adapter.notifyDataSetChanged();
							}
                        }
					} catch (Exception e) {
						// Any parsing or conversion failure is printed, and the views keep what
						// they showed before.
						e.printStackTrace();
					}
				}, throwable -> {
					Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
					DialogUtil.closeProgressDialog();
				}));
	}
}
