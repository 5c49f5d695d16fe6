/*
 * Shows one course's homework, tests or spoken evaluations in a pull-to-refresh list, with three
 * title tabs to switch between them. A tapped item opens a state fragment, a detail activity or a
 * spoken-check activity. Homework and test pages go through the presenter and come back into
 * homeworkList through the list callbacks, while spoken items are posted for directly and
 * collected in spokenList. The fields requestTag, currentPage and totalPage are shared by the tab
 * clicks, the pull handlers and the callbacks, and they decide what the next request asks for.
 * Homework-tab responses are cached in a local table, and offline() rebuilds the list from that
 * cache when there is no network. Start and end times are judged against a server time carried in
 * each response or fetched from a time endpoint, falling back to the device clock.
 */
package com.jalnorio.fzkc.newIncreased.model.homeworkAndTest;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.forward.androids.base.BaseApplication;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.SpokenCheckActivity;
import com.jalnorio.fzkc.adapter.ListBaseAdapter;
import com.jalnorio.fzkc.adapter.SpokenAdapter;
import com.jalnorio.fzkc.beans.HomeWorkOutBean;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.beans.SpokeBean;
import com.jalnorio.fzkc.dao.HomeworkNumDao;
import com.jalnorio.fzkc.fragment.CheckTestStateFragment;
import com.jalnorio.fzkc.newIncreased.base.NewBaseFragment;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.bean.homeworkBean;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.CustomDialog;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

public class HomeworkFragment extends NewBaseFragment<HomeworkPresenter> implements HomeWorkContract.IHomewoView{
	private PullToRefreshListView homeworkListView ;
	private View rootView ;
	/**
	 * Adapter for homework and test rows. requestSpoken sets it to null when it installs the
	 * spoken adapter, so the next homework or test load builds a new one and attaches it again.
	 */
	private ListBaseAdapter<?> adapter ;
	private TextView leftTitle ;
	private TextView rightTitle ;
	private TextView mostRightTitle ;
	private CourseActivity activity ;
	/**
	 * One of "homework", "test" or "spoke". It picks the request method, the ext1 value sent and
	 * which empty-state text is shown, and it starts on the homework tab.
	 */
	private String requestTag = "homework" ;
	/**
	 * Backing list of HomeworkListAdapter. It is cleared on a fresh load and appended to on
	 * load-more. Spoken loads also clear it, which makes item taps fall through to spokenList.
	 */
	private ArrayList<Homework> homeworkList ;
	/**
	 * Shared "now" reference, written by both the click handler and bindView from the server time
	 * stored on each item.
	 */
	private Date currentDate ;
	//标识当前页
	private int currentPage = 1 ;
	//总页数
	private int totalPage ;
	private FragmentTransaction mFragmentTransaction ;
	private LinearLayout no_homework_layout ;
	private TextView no_homework ;
	private TextView no_test  ;
	/**
	 * Adapter for spoken rows. queryListSuccess and offline set it to null, so returning to the
	 * spoken tab creates it again and re-attaches it.
	 */
	private ListBaseAdapter<?> spokenadapter;
	private ArrayList<SpokeBean>  spokenList;
	/**
	 * Course taken from the host CourseActivity; its unique id is sent as courseId on every
	 * request.
	 */
	private MyCourseVO courseVO;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.layout_homework,null);
		return rootView;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 110 reloads the list. The returned "type" extra becomes the new tab and
		// the page resets to 1. A missing Intent falls back to the homework tab.
		if(resultCode==110){
			if(data!=null){
				requestTag=data.getStringExtra("type");
				currentPage=1;
				//加载框
				DialogUtil.showProgressDialog(activity, "数据加载中...");
				//请求作业列表数据
				requestData(requestTag,false);
				adapter.notifyDataSetChanged();
				if(requestTag.equals("test")){
					rightTitle.setBackgroundResource(R.drawable.center_title_pressed_bg);
					leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
					leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
					rightTitle.setTextColor(Color.WHITE);
				}else{
					leftTitle.setTextColor(Color.WHITE);
					rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
					leftTitle.setBackgroundResource(R.drawable.left_title_pressed_bg);
					rightTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
				}

			}else{
				currentPage=1;
				//加载框
				DialogUtil.showProgressDialog(activity, "数据加载中...");
				requestTag="homework";
				//请求作业列表数据
				requestData(requestTag,false);
				leftTitle.setTextColor(Color.WHITE);
				rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				leftTitle.setBackgroundResource(R.drawable.left_title_pressed_bg);
				rightTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView() ;
	}

	@Override
	protected HomeworkPresenter getPresenter() {
		return new HomeworkPresenter(this);
	}

	/**
	 * Must run after the host activity exists, because it casts getActivity() to CourseActivity
	 * and reads its course. It binds views, applies the workType argument, sets the pull labels,
	 * starts the first load and installs the click and refresh listeners.
	 */
	private void initView() {
		activity = (CourseActivity) getActivity();
		homeworkList = new ArrayList<Homework>() ;
		spokenList = new ArrayList<SpokeBean>();
		//获取当前课程
		courseVO = activity.getCourseVo();
		no_homework_layout = (LinearLayout) findView(R.id.no_homework_layout);
		no_homework = (TextView) findView(R.id.no_homework);
		no_test = (TextView) findView(R.id.no_test);
		leftTitle = (TextView) findView(R.id.left_title);
		rightTitle = (TextView) findView(R.id.right_title);
		mostRightTitle = (TextView) findView(R.id.most_right_title);
		// On phones the two left tab texts are set to 20, which TextView.setTextSize reads as sp.
		if(!StringUtil.isTablet(activity)){
			leftTitle.setTextSize(20);
			rightTitle.setTextSize(20);
		}
		//判断当前的作业类型
		if (getArguments() != null) {
			// The workType argument overrides the default tab. "test" highlights the middle tab,
			// and any other value highlights the left one.
			requestTag = getArguments().getString("workType");
			if(requestTag.equals("test")){
				rightTitle.setBackgroundResource(R.drawable.center_title_pressed_bg);
				leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
				leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				rightTitle.setTextColor(Color.WHITE);
			}else{
				leftTitle.setTextColor(Color.WHITE);
				rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				leftTitle.setBackgroundResource(R.drawable.left_title_pressed_bg);
				rightTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
			}
		}

		//注册点击事件
		setOnClickListener(R.id.left_title, R.id.right_title,R.id.most_right_title);
		//获取listview
		homeworkListView = (PullToRefreshListView)findView(R.id.homework_lv);

		// 设置PullRefreshListView上提加载时的加载提示
		homeworkListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy holds the header labels and the (false, true) proxy holds the
		// footer labels. With Mode.BOTH, a header pull reloads page 1 and a footer pull asks for
		// the next page.
		homeworkListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		homeworkListView.getLoadingLayoutProxy(true, false).setPullLabel("");
		homeworkListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		homeworkListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开后刷新");
		homeworkListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载下一页");
		homeworkListView.getLoadingLayoutProxy(false, true).setPullLabel("");
		homeworkListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		homeworkListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开后加载");
		//请求作业列表数据
		//判断有无网络
		if (isNetworkConnected()) {
			//加载框
			DialogUtil.showProgressDialog(activity, "数据加载中...");
			requestData(requestTag,false);
		}else{
			// Without network no progress dialog is shown, and the list is rebuilt from the cached
			// homework response whatever requestTag holds.
			offline(false);
		}
		//设置listview的item点击事件
		homeworkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//判断有无网络
				if (isNetworkConnected()) {
					// homeworkList takes priority. Spoken loads empty it, so while the spoken tab
					// is showing, taps reach the else-if branch instead.
					if(homeworkList!=null&&homeworkList.size()>0){
						// Positions are shifted by one because the pull-to-refresh list puts its
						// header row at position 0.
						final Homework homework = homeworkList.get(position - 1);
						//获取当前时间
						if (StringUtil.isNotEmpty(homework.getCurrentTime())) {
							// Uses the server time copied onto the item when there is one,
							// otherwise the device clock.
							currentDate = new Date(Long.valueOf(homework.getCurrentTime()));
						}else{
							currentDate = new Date();
						}
						final String beginTime = homework.getBeginTime();
						Date beginDate = null;
						// A begin time equal to that exact string is handled like an empty one,
						// leaving beginDate null, which counts as not started.
						if (StringUtil.isNotEmpty(beginTime)&&!"1514739660000".equals(beginTime)) {
							beginDate = new Date(Long.valueOf(beginTime));
						}
						Date endDate = null;
						// A missing end time is taken as one day after the device's current time,
						// so the item still counts as open.
						if (StringUtil.isNotEmpty(homework.getEndTime())) {
							endDate = new Date(Long.valueOf(homework.getEndTime()));
						}else{
							Date endDate1 = new Date();
							Calendar cal = Calendar.getInstance();
							cal.setTime(endDate1);
							cal.add(Calendar.DATE, 1);
							endDate = cal.getTime();
						}
						// The item has started when current minus begin is at least 0; for
						// example, begin 5000 and current 5000 counts as started. An item that has
						// not started, or has no begin time, is queried again by its unique id.
						if (beginDate!=null&&currentDate.getTime()-beginDate.getTime()>=0) {
							//判断有无做完
							//判断当前时间是否超过结束时间
							if (endDate.getTime()-currentDate.getTime()>0&&homework.getScore().getCorrectState()==0&&homework.getScore().getWorkState()==0) {
								//加载框
								DialogUtil.showProgressDialog(activity, "数据加载中...");
								getCurrentTime(beginDate, endDate, homework);
							}else{
								Intent intent = new Intent(activity,StudentHomeworkDetailActivity.class);
								intent.putExtra("homeworkInfo", homework);
								intent.putExtra("courseName", courseVO.getCourse_name());
								intent.putExtra("currentTime", homework.getCurrentTime());
								//未提交的测试标记为已过期
								if("test".equals(homework.getWorkType())&&homework.getScore().getWorkState()==0){
									intent.putExtra("overdue",true);
								}
								// Started through the activity rather than the fragment, so the
								// result is delivered to the activity's onActivityResult.
								activity.startActivityForResult(intent, 101);
							}
						} else {
							//加载框
							DialogUtil.showProgressDialog(activity, "数据加载中...");
							requestDataFromId(requestTag,homework.getUniqueId());
						}
					}else if(spokenList!=null&&spokenList.size()>0){
						final SpokeBean bean=spokenList.get(position - 1);
						// flagactive "0" shows the state fragment for the evaluation. Any other
						// value opens SpokenCheckActivity with the evaluation id, and
						// timelimitaction passed as "isChinese".
						if("0".equals(bean.getFlagactive())){
							CheckTestStateFragment checkTestStateFragment = new CheckTestStateFragment(activity);
							Bundle b = new Bundle();
							b.putString("title",bean.getTitle());
							b.putSerializable("homeworkInfo",bean);
							b.putString("workType","spoke");
							b.putString("course",courseVO.getUnique_id());
							checkTestStateFragment.setArguments(b);
							//动态添加fragment
							mFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
							// Replaces whatever occupies content_layout, this fragment included,
							// under the tag "state".
							mFragmentTransaction.replace(R.id.content_layout, checkTestStateFragment, "state");
							mFragmentTransaction.commit();

						}else{
							Intent intent = new Intent(getActivity(),SpokenCheckActivity.class);
							intent.putExtra("evaluationId",bean.getId());
							intent.putExtra("isChinese",bean.getTimelimitaction());
							startActivity(intent);
						}

					}
				}

			}
		});
		homeworkListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A header pull resets to page 1 and replaces the list. A footer pull moves to the
				// next page and appends only while currentPage stays within totalPage. For
				// example, with totalPage 3 and currentPage 3, the page becomes 4, is rolled back
				// to 3 and the bottom toast shows.
				if (refreshView.isHeaderShown()) {
					currentPage = 1;
					if(requestTag.equals("spoke")){
						requestSpoken(false);
					}else {
						requestData(requestTag,false);
					}
				}else {
					currentPage ++;
					if (totalPage >= currentPage) {
						if(requestTag.equals("spoke")){
							requestSpoken(true);
						}else {
							requestData(requestTag,true);
						}

					}else {
						currentPage--;
						Toast.makeText(activity, "已经到底部了哦", Toast.LENGTH_SHORT).show();
						// No request runs on this path to end the refresh, so the footer spinner
						// is stopped after 500 ms.
						homeworkListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								homeworkListView.onRefreshComplete();
							}
						}, 500);
					}
				}
			}
		});
	}

	/**
	 * Queries one item by uniqueId with no paging fields. It passes true and a null tag to
	 * queryList, where requestData passes false, the tab and the loadMore flag.
	 */
	private void requestDataFromId(String requestTag,String uniqueId) {
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("ext1", requestTag);
		params.addFormDataPart("courseId", courseVO.getUnique_id());
		params.addFormDataPart("uniqueId", uniqueId);
		HashMap<String,String> map = new HashMap<>();
		map.put("ext1", requestTag);
		map.put("courseId", courseVO.getUnique_id());
		map.put("uniqueId", uniqueId);
		mPresenter.queryList(map,true,null,false);
	}

	@Override
	public void queryIsBegin(homeworkBean bean) {
		try {
			totalPage = bean.getPage().getTotalPage() ;
			String currentDate = bean.getObject().getData();
			if (bean.getObject().getObject().size()>0) {
				Gson gson = new Gson();
				String json = gson.toJson(bean.getObject().getObject().get(0));
				Homework homework = HttpAgent.getGson().fromJson(json, Homework.class);
				Date currentDate1 = new Date(Long.valueOf(currentDate));
				final String beginTime = homework.getBeginTime();
				Date beginDate = null;
				if (StringUtil.isNotEmpty(beginTime)&&!"1514739660000".equals(beginTime)) {
					beginDate = new Date(Long.valueOf(beginTime));
				}
				Date endDate = null;
				if (StringUtil.isNotEmpty(homework.getEndTime())) {
					endDate = new Date(Long.valueOf(homework.getEndTime()));
				}else{
					Date endDate1 = new Date();
					Calendar cal = Calendar.getInstance();
					cal.setTime(endDate1);
					cal.add(Calendar.DATE, 1);
					endDate = cal.getTime();
				}
				if (beginDate!=null&&currentDate1.getTime()-beginDate.getTime()>=0) {
					//判断有无做完
					homework.setCurrentTime(currentDate);
					//判断当前时间是否超过结束时间
					if (endDate.getTime()-currentDate1.getTime()>0&&homework.getScore().getCorrectState()==0&&homework.getScore().getWorkState()==0) {

						CheckTestStateFragment checkTestStateFragment = new CheckTestStateFragment(activity);
						Bundle b = new Bundle();
						b.putString("title",homework.getTitle());
						b.putSerializable("homeworkInfo",homework);
						b.putString("currentTime",currentDate);
						b.putSerializable("beginDate", beginDate);
						b.putSerializable("endDate", endDate);
						b.putString("workType",homework.getWorkType());
						b.putString("arrangementId",homework.getExaminationArrangementId());
						checkTestStateFragment.setArguments(b);
						//动态添加fragment
						mFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
						mFragmentTransaction.replace(R.id.content_layout, checkTestStateFragment, "state");
						mFragmentTransaction.commit();

					}else{
						Intent intent = new Intent(activity,StudentHomeworkDetailActivity.class);
						intent.putExtra("homeworkInfo", homework);
						intent.putExtra("currentTime", currentDate);
						activity.startActivityForResult(intent, 101);
					}
				} else {

					// The dialog only informs the user; its single button just dismisses it.
					CustomDialog.Builder builder=new CustomDialog.Builder(activity);
					builder.setMessage("还没开始，请在开始后再进入！");
					builder.setTitle("还不能做题哦~");
					builder.setPositiveButton("好", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DialogUtil.closeProgressDialog();
	}

	@Override
	public void queryIsBeginFailed(String msg) {
		DialogUtil.closeProgressDialog();
	}

	/**
	 * Posts to the time endpoint and expects an "object" holding a boolean "success" and, as its
	 * own "object", the time in milliseconds as a string. The begin check was already done by the
	 * caller, so only the end time and the two states are checked again, now against the fresh
	 * server time. When success is false, the dialog closes and nothing opens.
	 */
	private void getCurrentTime(final Date beginDate, final Date endDate, final Homework homework) {
		RequestParams params = new RequestParams(this);
		HttpRequest.post(BaseConfig.BASE_URL + "/sys/getCurrentTime", params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject object) {
				super.onSuccess(object);
				try {
					// The progress dialog is closed before parsing, so it also goes away when the
					// parse throws or success is false.
					DialogUtil.closeProgressDialog();
					JSONObject obj = object.getJSONObject("object");
					if(obj.getBoolean("success")){
						String currentDate = obj.getString("object");
						Date currentDate1 = new Date(Long.valueOf(currentDate));
						homework.setCurrentTime(currentDate);
						//判断当前时间是否超过结束时间
						if (endDate.getTime()-currentDate1.getTime()>0&&homework.getScore().getCorrectState()==0&&homework.getScore().getWorkState()==0) {

							CheckTestStateFragment checkTestStateFragment = new CheckTestStateFragment(activity);
							Bundle b = new Bundle();
							b.putString("title",homework.getTitle());
							b.putSerializable("homeworkInfo",homework);
							b.putString("currentTime",currentDate);
							b.putSerializable("beginDate", beginDate);
							b.putSerializable("endDate", endDate);
							b.putString("workType",homework.getWorkType());
							b.putString("arrangementId",homework.getExaminationArrangementId());
							checkTestStateFragment.setArguments(b);
							//动态添加fragment
							mFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
							mFragmentTransaction.replace(R.id.content_layout, checkTestStateFragment, "state");
							mFragmentTransaction.commit();
						}else{
							Intent intent = new Intent(activity,StudentHomeworkDetailActivity.class);
							intent.putExtra("homeworkInfo", homework);
							intent.putExtra("currentTime", currentDate);
							activity.startActivityForResult(intent, 101);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					BaseApplication.showToast("服务器繁忙，请稍候再试");
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				BaseApplication.showToast("服务器繁忙，请稍候再试");
				DialogUtil.closeProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.left_title:
				leftTitle.setTextColor(Color.WHITE);
				rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				mostRightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				v.setBackgroundResource(R.drawable.left_title_pressed_bg);
				rightTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
				mostRightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
				requestTag="homework";
				// The dialog is shown before the network check, so the offline branch has to close
				// it itself.
				DialogUtil.showProgressDialog(activity, "数据加载中...");
				currentPage = 1;
				if (isNetworkConnected()) {
					requestData(requestTag,false);
				}else{
					offline(false);
					DialogUtil.closeProgressDialog();
				}
				break;
			case R.id.right_title:
				v.setBackgroundResource(R.drawable.center_title_pressed_bg);
				leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
				mostRightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
				leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				mostRightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				rightTitle.setTextColor(Color.WHITE);
				//请求考试数据
				requestTag="test";
				currentPage = 1;
				// The test tab has no offline fallback. Without network only the styling and
				// requestTag change.
				if (isNetworkConnected()) {
					//加载框
					DialogUtil.showProgressDialog(activity, "数据加载中...");
					requestData(requestTag,false);
				}
				break;
			default:
				requestTag = "spoke";
				currentPage = 1;
				v.setBackgroundResource(R.drawable.right_title_pressed_bg);
				mostRightTitle.setTextColor(Color.WHITE);
				leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
				rightTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
				rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				if (isNetworkConnected()) {
					// The spoken tab loads without a progress dialog and does nothing when
					// offline.
					requestSpoken(false);
				}
				break;

		}
	}

	/**
	 * Posts courseId, pagesize 10 and currentPage to the evaluation endpoint. It expects "object"
	 * to be an array, and each entry is parsed into a SpokeBean. loadMore keeps the existing items
	 * and appends; otherwise the list is replaced.
	 */
	private void requestSpoken(final boolean loadMore) {
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("courseId", courseVO.getUnique_id());
		params.addFormDataPart("pagesize", 10);
		params.addFormDataPart("currentPage", currentPage);
		HttpRequest.post(BaseConfig.BASE_URL + "/evaluation/queryEvaluationByCourseId",
				params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, JSONObject object) {
				super.onSuccess(headers, object);

				// Emptying homeworkList makes item taps use spokenList while this tab is shown.
				homeworkList.clear();
				JSONArray jsonArray = object.getJSONArray("object");
				if(!loadMore){
					spokenList.clear();
				}
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					SpokeBean bean = HttpAgent.getGson().fromJson(jsonObject.toString(), SpokeBean.class);
					spokenList.add(bean);
				}
				// The first spoken load sets adapter to null and attaches a new SpokenAdapter.
				// Later loads only notify it, while it stays attached.
				if (spokenadapter == null) {
					adapter=null;
					spokenadapter = new SpokenAdapter(activity, spokenList);
					homeworkListView.setAdapter(spokenadapter);
				} else {
					spokenadapter.notifyDataSetChanged();
				}

				if (spokenList.size() == 0) {
					homeworkListView.setVisibility(View.GONE);
					// Shows the no-homework text when requestTag is "spoke" and the no-test text
					// otherwise.
					if ("spoke".equals(requestTag)) {
						no_homework.setVisibility(View.VISIBLE);
						no_test.setVisibility(View.GONE);
					} else {
						no_homework.setVisibility(View.GONE);
						no_test.setVisibility(View.VISIBLE);
					}
					no_homework_layout.setVisibility(View.VISIBLE);
				} else {
					homeworkListView.setVisibility(View.VISIBLE);
					no_homework_layout.setVisibility(View.GONE);
				}

				homeworkListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				homeworkListView.onRefreshComplete();
			}
		});
	}

	//请求作业列表数据
	private void requestData(String requestTag, final boolean loadMore) {
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("pagesize", 10);
		params.addFormDataPart("currentPage", currentPage);
		params.addFormDataPart("ext1", requestTag);
		params.addFormDataPart("courseId", courseVO.getUnique_id());
		HashMap<String,String> map = new HashMap<>();
		map.put("pagesize", "10");
		map.put("currentPage", currentPage+"");
		map.put("ext1", requestTag);
		map.put("courseId", courseVO.getUnique_id());
		mPresenter.queryList(map,false,requestTag,loadMore);
	}

	@Override
	public void queryListSuccess(homeworkBean info, String requestTag, boolean loadMore) {
		//存放数据库
		HomeworkNumDao dao = new HomeworkNumDao(getActivity());
		String uniqueId = MyApplication.getUser_2().getUniqueId();
		boolean isHomework = requestTag.equals("homework");
		String data = dao.query(uniqueId, 1);
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		values.put("content_json",gson.toJson(info));
		values.put("student_id",uniqueId);
		values.put("type",1);
		if (isHomework) {
			if (data != null) {
				dao.updata(values,uniqueId);
			}else {
				dao.save(values);
			}
		}
		try {
			JSONObject obj = JSONObject.parseObject(gson.toJson(info));
			//存放页数
			totalPage = info.getPage().getTotalPage();
			// Server time is read from the top-level "data" field of the serialized response and
			// copied onto every item.
			String currentDate = obj.getString("data");
			if (!loadMore) {
				homeworkList.clear();
			}
			for (int i = 0; i < info.getObject().getObject().size(); i++) {
				// A single item that fails to convert is skipped, and the rest are still added.
				try {
					homeworkBean.ObjectBeanX.ObjectBean jsonObject = info.getObject().getObject().get(i);
					String json2 = gson.toJson(jsonObject);
					Homework homework = HttpAgent.getGson().fromJson(json2, Homework.class);
					homework.setCurrentTime(currentDate);
					homeworkList.add(homework);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//最终的数据
			if (adapter == null) {
				adapter = new HomeworkListAdapter(activity, homeworkList);
				homeworkListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Cleared so that a later spoken load builds its own adapter and attaches it.
			spokenadapter=null;
			if (homeworkList.size() == 0) {
				homeworkListView.setVisibility(View.GONE);
				// Uses the field requestTag, the tab currently selected, rather than the
				// parameter.
				if ("homework".equals(this.requestTag)) {
					no_homework.setVisibility(View.VISIBLE);
					no_test.setVisibility(View.GONE);
				} else {
					no_homework.setVisibility(View.GONE);
					no_test.setVisibility(View.VISIBLE);
				}
				no_homework_layout.setVisibility(View.VISIBLE);
			} else {
				homeworkListView.setVisibility(View.VISIBLE);
				no_homework_layout.setVisibility(View.GONE);
			}
			homeworkListView.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
			homeworkListView.onRefreshComplete();
			DialogUtil.closeProgressDialog();
			Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
		}
		try {
			DialogUtil.closeProgressDialog();
		} catch (Exception e) {
			DialogUtil.closeProgressDialog();
		}

	}

	@Override
	public void querListyFailed(String msg) {
		homeworkListView.onRefreshComplete();
		DialogUtil.closeProgressDialog();
		Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Binds one Homework row. Tests show full date-time stamps and homework shows date-only
	 * ranges. bindView writes the fragment's shared currentDate field for each row.
	 */
	class HomeworkListAdapter extends ListBaseAdapter<Homework> {
		SimpleDateFormat matter=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		SimpleDateFormat date=new SimpleDateFormat("yyyy/MM/dd");
		public HomeworkListAdapter(Context activity, ArrayList<Homework> myCourseList) {
			super(activity, myCourseList);
		}

		@Override
		public int setResource() {
			return R.layout.homework_item;
		}

		@Override
		public void bindView(XHolder holder, Homework item, int position, View convertView) {
			TextView workTitle = (TextView) convertView.findViewById(R.id.homework_title);
			TextView come_date = (TextView) convertView.findViewById(R.id.begin_time);
			TextView check_tv = (TextView) convertView.findViewById(R.id.check_tv);
			ImageView title_img = (ImageView) convertView.findViewById(R.id.title_img);
			TextView score_tv = (TextView) convertView.findViewById(R.id.score_tv);
			TextView begin_end = (TextView) convertView.findViewById(R.id.begin_end);
			TextView end_time = (TextView) convertView.findViewById(R.id.end_time);
			workTitle.setText(item.getTitle());
			//获取当前时间
			final String beginTime = item.getBeginTime();
			String endTime = item.getEndTime();
			if (StringUtil.isNotEmpty(item.getCurrentTime())) {
				currentDate = new Date(Long.valueOf(item.getCurrentTime()));
			}else{
				currentDate = new Date();
			}
			final Date beginDate;
			if (StringUtil.isNotEmpty(beginTime)&&!"1514739660000".equals(beginTime)) {
				beginDate = new Date(Long.valueOf(beginTime));
			}else{
				beginDate = null;
			}
			final Date endDate;
			if (StringUtil.isNotEmpty(endTime)) {
				endDate = new Date(Long.valueOf(item.getEndTime()));
			}else{
				Date endDate1 = new Date();
				Calendar cal = Calendar.getInstance();
				cal.setTime(endDate1);
				cal.add(Calendar.DATE, 1);
				endDate = cal.getTime();
			}
			StringBuffer time = new StringBuffer();
			String workType = item.getWorkType();
			// Tests show the start time or a waiting text, then the length in minutes. For
			// example, begin 0 and end 5400000 gives 5400000/1000/60 = 90. The length is left out
			// when the difference equals that exact value.
			if ("test".equals(workType)) {
				time.append("测试开始时间：");
				if(StringUtil.isNotEmpty(beginTime)&&!"1514739660000".equals(beginTime)){
					time.append(matter.format(beginDate));
				}else{
					time.append("等待开始");
				}
				//测试时长
				if (StringUtil.isNotEmpty(endTime)&&StringUtil.isNotEmpty(beginTime)) {
					Long duration = Long.valueOf(endTime) - Long.valueOf(beginTime);
					if(!"599999940000".equals(duration.toString())){
						time.append(" | 测试时长：");
						if(StringUtil.isNotEmpty(endTime)&&StringUtil.isNotEmpty(beginTime)){
							time.append(duration/1000/60);
							time.append("分钟");
						}else{
							time.append("等待开始");
						}
					}
				}
				come_date.setText(time.toString());
				begin_end.setVisibility(View.GONE);
			} else {
				// Homework shows "begin~end" as dates, with placeholders for a begin that is
				// missing or equals the special string, and for a missing end.
				come_date.setText("作业起止日期：");
				if(StringUtil.isNotEmpty(beginTime)&&!"1514739660000".equals(beginTime)){
					time.append(date.format(beginDate));
				}else{
					time.append("等待开始");
				}
				time.append("~");
				if(StringUtil.isNotEmpty(endTime)){
					time.append(date.format(endDate));
				}else{
					time.append("未设置");
				}
				begin_end.setText(time.toString());
				begin_end.setVisibility(View.VISIBLE);
			}
			NumberFormat nf = NumberFormat.getNumberInstance();
			nf.setMaximumFractionDigits(2);
			// The label reads in progress while the end is strictly after the current time and
			// expired otherwise, so an end equal to now counts as expired.
			if (endDate.getTime()-currentDate.getTime()>0){
				end_time.setBackgroundColor(Color.TRANSPARENT);
				end_time.setText("进行中");
				end_time.setTextColor(mContext.getResources().getColor(R.color.textcolor_green_dark));
			}else{
				end_time.setBackgroundResource(R.drawable.gray_bg);
				end_time.setText("已过期");
				end_time.setTextColor(mContext.getResources().getColor(R.color.gray_7));
			}
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.begin);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// && binds tighter than ||. This branch therefore runs for an untouched item that is
			// still open, and also for any item whose beginDate is null.
			if((item.getScore().getCorrectState()==0 && item.getScore().getWorkState()==0) && (endDate.getTime() - currentDate.getTime() > 0) || beginDate == null){
				if("test".equals(workType)) {
					title_img.setImageResource(R.drawable.test_title);
				}else{
					title_img.setImageResource(R.drawable.homework_title);
				}
				if (beginDate!=null&&currentDate.getTime()-beginDate.getTime()>=0) {
					end_time.setVisibility(View.VISIBLE);
					//判断当前时间是否超过结束时间
					if (endDate.getTime()-currentDate.getTime()>0) {
						check_tv.setText("马上开始");
						check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_green_dark));
						check_tv.setCompoundDrawables(null, null, drawable, null);

					}else {
						check_tv.setText("过期未交");
						check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray_light));
						check_tv.setCompoundDrawables(null, null, null, null);
					}
				}else{
					// An item with no begin time, or one that is not yet due, hides the end label
					// and reads not started.
					check_tv.setText("未开始");
					check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray_light));
					check_tv.setCompoundDrawables(null, null, null, null);
					end_time.setVisibility(View.GONE);
				}
			}else{
				check_tv.setCompoundDrawables(null, null, null, null);
				// An unsubmitted item whose end is strictly past shows overdue with gray icons.
				// Everything else here, such as workState 1 or an end exactly equal to now, reads
				// awaiting correction.
				if(item.getScore().getWorkState()==0&&(endDate.getTime()-currentDate.getTime()<0)){
					check_tv.setText("过期未交");
					check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray_light));
					if("test".equals(workType)) {
						title_img.setImageResource(R.drawable.test_title_gray);
					}else{
						title_img.setImageResource(R.drawable.homework_title_gray);
					}
				}else{
					check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_yellow));
					check_tv.setText("等待批改");
					if("test".equals(workType)) {
						title_img.setImageResource(R.drawable.test_title);
					}else{
						title_img.setImageResource(R.drawable.homework_title);
					}
				}

				end_time.setVisibility(View.VISIBLE);
			}
			if("test".equals(workType)) {
				// A corrected test (correctState 1) swaps the action label for its score, shown
				// green while open and gray after the end.
				if (item.getScore().getCorrectState()==1) {
					check_tv.setVisibility(View.INVISIBLE);
					score_tv.setText("" + item.getScore().getScore());
					score_tv.setVisibility(View.VISIBLE);
					if (endDate.getTime() - currentDate.getTime() > 0) {
						score_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_green_dark));
					} else {
						score_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray_light));
					}
				} else {
					check_tv.setVisibility(View.VISIBLE);
					score_tv.setVisibility(View.GONE);
				}

			}else {
				// 作业截止到结束日期当天 23:59:59
				Calendar cal = Calendar.getInstance();
				// Homework stays open until 23:59:59 on its end day in the device time zone; for
				// example, an end at 08:00 becomes 23:59:59 that same day. Milliseconds keep their
				// old value.
				cal.setTime(endDate);
				//设置小时
				cal.set(Calendar.HOUR_OF_DAY,23);
				//设置分钟
				cal.set(Calendar.MINUTE,59);
				//设置秒
				cal.set(Calendar.SECOND,59);
				Date endDate1 = cal.getTime();
				Double score = item.getScore().getScore();
				if (item.getScore().getCorrectState()==1) {
					check_tv.setVisibility(View.INVISIBLE);
					score_tv.setText("" + score);
					score_tv.setVisibility(View.VISIBLE);
					if (endDate1.getTime()-currentDate.getTime()>0) {
						// While the day is open, a score of 60 or more is green and a lower one is
						// red; after the day ends the score is gray.
						if (score>=60) {
							score_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_green_dark));
						}else {
							score_tv.setTextColor(mContext.getResources().getColor(R.color.color_red));
						}
					}else {
						score_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray_light));
					}
				}else {
					check_tv.setVisibility(View.VISIBLE);
					score_tv.setVisibility(View.GONE);
				}
				// The homework status is recomputed here with the day-end deadline, overwriting
				// the labels set above. The inner check still uses the exact endDate. So with an
				// end at 08:00 and a current time of 12:00 the same day, this branch is entered
				// but reads overdue.
				if((item.getScore().getCorrectState()==0 && item.getScore().getWorkState()==0) && (endDate1.getTime() - currentDate.getTime() > 0)){
					if (beginDate!=null&&currentDate.getTime()-beginDate.getTime()>=0) {
						end_time.setVisibility(View.VISIBLE);
						//判断当前时间是否超过结束时间
						if (endDate.getTime()-currentDate.getTime()>0) {
							check_tv.setText("马上开始");
							check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_green_dark));
							check_tv.setCompoundDrawables(null, null, drawable, null);

						}else {
							check_tv.setText("过期未交");
							check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray_light));
							check_tv.setCompoundDrawables(null, null, null, null);
						}
					}else{
						check_tv.setText("未开始");
						check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray_light));
						check_tv.setCompoundDrawables(null, null, null, null);
						end_time.setVisibility(View.GONE);
					}
				}else{
					check_tv.setCompoundDrawables(null, null, null, null);
					// Overdue homework also grays the date-range text.
					if(item.getScore().getWorkState()==0&&(endDate1.getTime()-currentDate.getTime()<0)){
						check_tv.setText("过期未交");
						check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray_light));
						begin_end.setTextColor(mContext.getResources().getColor(R.color.textcolor_gray_light));
					}else{
						check_tv.setTextColor(mContext.getResources().getColor(R.color.textcolor_yellow));
						check_tv.setText("等待批改");
					}
					end_time.setVisibility(View.VISIBLE);
				}
			}




		}
	}

	/**
	 * Rebuilds the list from the cached type-1 response for the current user, which holds
	 * homework-tab data only. With no cache it just stops the refresh. The conversion, the adapter
	 * handling and the empty-state logic are the same as in queryListSuccess, and load decides
	 * between appending and replacing.
	 */
	private void offline(boolean load) {
		String json = new HomeworkNumDao(getActivity()).query(MyApplication.getUser_2().getUniqueId(),1);
		if (json == null) {
			homeworkListView.onRefreshComplete();
			return;
		}
		HomeWorkOutBean info = new Gson().fromJson(json, HomeWorkOutBean.class);
		final HomeWorkOutBean.ObjectBeanX ox = info.getObject();
		//存放页数
		totalPage = info.getPage().getTotalPage();
		// The cached server time is stamped on each item, so open or expired states are judged
		// against the time of the last successful load, not now.
		final String currentDate = ox.getData();
		final List<HomeWorkOutBean.ObjectBeanX.ObjectBean> objectList = ox.getObject();
		if (!load) {
			homeworkList.clear();
		}
		for (int i = 0; i < objectList.size(); i++){
			try {
				HomeWorkOutBean.ObjectBeanX.ObjectBean jsonObject = objectList.get(i);
				Gson gson2 = new Gson();
				String json2 = gson2.toJson(jsonObject);
				Homework homework = HttpAgent.getGson().fromJson(json2, Homework.class);
				homework.setCurrentTime(currentDate);
				homeworkList.add(homework);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		//最终的数据
		if (adapter == null) {
			adapter = new HomeworkListAdapter(activity, homeworkList);
			homeworkListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		spokenadapter=null;
		if (homeworkList.size() == 0) {
			homeworkListView.setVisibility(View.GONE);
			if ("homework".equals(requestTag)) {
				no_homework.setVisibility(View.VISIBLE);
				no_test.setVisibility(View.GONE);
			} else {
				no_homework.setVisibility(View.GONE);
				no_test.setVisibility(View.VISIBLE);
			}
			no_homework_layout.setVisibility(View.VISIBLE);
		} else {
			homeworkListView.setVisibility(View.VISIBLE);
			no_homework_layout.setVisibility(View.GONE);
		}
		homeworkListView.onRefreshComplete();
	}
}
