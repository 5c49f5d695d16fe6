/*
 * Drives the home screen's course grid. It loads the user's course list page by page from the
 * server, saves each page into local tables, and falls back to those tables or a cached subject
 * list when offline. onActivityCreated wires the views, the pull-to-refresh grid and a broadcast
 * receiver, then starts the first subject and list requests. onClick switches between tabs that
 * differ in endpoint, local table and visible controls, and all of them share the one courseVOlist
 * behind the grid adapter. Voice search sends start and stop commands to an asr EventManager and
 * writes recognized text into the search box through onEvent.
 */
package com.jalnorio.fzkc.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.activity.MainActivity;
import com.jalnorio.fzkc.activity.SubjectResutlActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.beans.VoiceErrorBean;
import com.jalnorio.fzkc.beans.VoiceSuccessBean;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.dao.LatestCourseDao;
import com.jalnorio.fzkc.dao.UnFinishCourseDao;
import com.jalnorio.fzkc.newIncreased.model.classContext.ClassContextActivity;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.MainMyCourseFragment;
import com.jalnorio.fzkc.utils.ACache;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.XPermissionUtils;
import com.jalnorio.fzkc.utils.baiduVoiceUtils.AutoCheck;
import com.jalnorio.fzkc.view.BrightnessDialog;
import com.jalnorio.fzkc.zxing.CaptureActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that is also the asr listener, so recognition events arrive in onEvent below;
 * initVoiceSearch must run before start, stop or onDestroy use asr.
 */
public class MainFragment extends BaseFragment implements EventListener{

	private View rootView;
	private GridView courseGridView;
	private TextView timeSort, nameSort, subjectResult;
	private MainActivity mainActivity;
	private PullToRefreshGridView gridView;
	/**
	 * Backing list of MyGridViewAdapter. Every load path clears or appends to this same instance
	 * and then notifies the adapter, so the list must stay the same object for the adapter to see
	 * changes.
	 */
	private List<MyCourseVO> courseVOlist = new ArrayList<MyCourseVO>();
	private TextView downloaded, search, voiceSearch, myCourse;
	private View rearchLayout, leftLine, rightLine, midLine, courseLine,
			courseLayout;
	private LinearLayout otherLayout;
	private RelativeLayout emptyView;
	/**
	 * selectedId is compared with row positions in SubjectAdapter to mark a popup row. currentPage
	 * is the 1-based page sent with pagesize 12. totalPage is copied from each list response and
	 * stops paging past the end.
	 */
	private int selectedId = 100, currentPage = 1, totalPage;
	/**
	 * True while the downloaded tab is active; a pull-to-refresh then only closes the indicator,
	 * because that tab reads local data.
	 */
	private boolean isdownloadItem;
	private EditText editView;
	private PopupWindow mPop;
	/**
	 * Subjects shown in the dropdown popup, with their ids at the same index; both stay null until
	 * the first such subject is found.
	 */
	private List<String> subList, idList;
	/**
	 * Subjects shown in courseGridView with matching ids at the same index; the item click reads
	 * both by position, so they are always appended together.
	 */
	private List<String> subjectList, subjectIdList;
	private TextView close;
	private TextView leftTitle, rightTitle;

	private MyGridViewAdapter adpter;
	/**
	 * tag selects the list endpoint and local table: "" means the record list with
	 * LatestCourseDao, "true" means query-mycourse with UnFinishCourseDao. courseName, subjectId
	 * and sortType are optional request filters sent only when non-null.
	 */
	private String tag = "", courseName, sortType, subjectId, userId;
	private FrameLayout fragment;
	/**
	 * Visibility applied to otherLayout when the right tab opens; requestSubjectes sets it to
	 * VISIBLE only if at least one subject went to the popup.
	 */
	private int mOtherLayoutVisibility = View.INVISIBLE;
	private PopupWindow mPopWindow;
	private EventManager asr;
	private BroadcastReceiver receiver;
	/**
	 * Passed to AutoCheck and checked by start to decide whether the decoder parameter is added;
	 * nothing here changes it from false.
	 */
	private boolean enableOffline = false;
	/**
	 * Action of the broadcasts handled by the receiver that registerScreenListener installs.
	 */
	private static final String ACTION = "screen.receiver.action";
	/**
	 * Fetches one course's detail by unique id and opens CourseActivity on it, forwarding
	 * whichever of pageId, contentId and resourceId are non-null. Nothing opens if the inner
	 * success flag is false or the array is empty. The course takes classId from the first course
	 * in courseVOlist when the list has any.
	 */
	private void requestCourseById(String uniqueId, final String pageId, final String contentId, final String resourceId) {
		RequestParams params = new RequestParams(this);
		// The login token is sent both as a header and as a form field.
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("uniqueId", uniqueId);
		HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/query-mycourse-detail", params, new JsonHttpRequestCallback() {
							@Override
							protected void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									// The reply wraps a second object that carries the success
									// flag and the result array under the same key name.
									JSONObject object= response.getJSONObject("object");
									
									boolean success = object.getBoolean("success");
									if(success) {
										JSONArray jsonArray = object.getJSONArray("object");
										if(jsonArray.size() > 0) {
											
											JSONObject object2 = jsonArray.getJSONObject(0);
											MyCourseVO courseVO = HttpAgent.getGson().fromJson(object2.toString(), MyCourseVO.class);
											if(courseVOlist.size() > 0){
												courseVO.setClassId(courseVOlist.get(0).getClassId());
											}
											Intent intent = new Intent(mainActivity, CourseActivity.class);
											intent.putExtra("courseVO", courseVO);
											if(pageId != null)
												intent.putExtra("pageId", pageId);
											if(contentId != null)
												intent.putExtra("contentId", contentId);
											if(resourceId != null) {
												intent.putExtra("resourceId", resourceId);
											}
											mainActivity.startActivity(intent);
										}
									}
									
								} catch (Exception e) {
									e.printStackTrace();
									DialogUtil.closeProgressDialog();
								}
							}
							
							@Override
							public void onFailure(int errorCode, String msg) {
								super.onFailure(errorCode, msg);
								DialogUtil.closeProgressDialog();
								Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
						}
		});
	}

	/**
	 * Only inflates the layout; view lookups wait for onActivityCreated, which reads rootView set
	 * here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_layout_main, container,
				false);

		return rootView;
	}
	/**
	 * Registers a receiver on mainActivity for ACTION broadcasts that name a course by courseId,
	 * plus optional page, content and resource ids. A course already in courseVOlist is opened
	 * directly; otherwise requestCourseById fetches and opens it. mainActivity must be set before
	 * this runs, and onDestroy unregisters the receiver.
	 */
	private void registerScreenListener() {
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent != null) {
					String courseId = intent.getStringExtra("courseId");
					String pageId = intent.getStringExtra("pageId");
					String contentId = intent.getStringExtra("contentId");
					String resourceId = intent.getStringExtra("resourceId");
					// Stays true until a matching course is opened, so the server lookup runs only
					// on a miss.
					boolean isExist = true;
					for (MyCourseVO courseVO : courseVOlist) {
						String unique_id = courseVO.getUnique_id();
						// courseId comes from the broadcast extras and must be present, since
						// equals is called on it.
						if(courseId.equals(unique_id)){
							Intent intent2 = new Intent(mainActivity, CourseActivity.class);
							intent2.putExtra("courseVO", courseVO);
							if(pageId != null)
								intent2.putExtra("pageId", pageId);
							if(contentId != null)
								intent2.putExtra("contentId", contentId);
							if(resourceId != null) {
								intent2.putExtra("resourceId", resourceId);
							}
							mainActivity.startActivity(intent2);
							isExist = false;
							break;
						}
					}
					if(isExist) {
						requestCourseById(courseId, pageId, contentId, resourceId);
					}
					
				}
			}
		};
		IntentFilter filter  = new IntentFilter();
		filter.addAction(ACTION);
		mainActivity.registerReceiver(receiver, filter);
	}
	
	/**
	 * Binds views and listeners, then loads data. Online, it shows a progress dialog and requests
	 * the subjects and the first record page. Offline, it rebuilds the subject lists from the
	 * ACache copy and the grid from LatestCourseDao. initVoiceSearch runs first so asr exists.
	 * mainActivity is set before registerScreenListener and every request that uses it.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initVoiceSearch();
		mainActivity = (MainActivity) getActivity();
		registerScreenListener();
		close=(TextView) findView(R.id.close);
		// userId filters rows read back from the local tables by their stored userId, and is
		// written into every row saved by requestActivityList.
		userId =  MyApplication.getUser_2().getUniqueId();
		courseGridView = (GridView) findView(R.id.course_gv);
		timeSort = (TextView) findView(R.id.time_sort);
		nameSort = (TextView) findView(R.id.name_sort);
		subjectResult = (TextView) findView(R.id.result_subject);
		emptyView = (RelativeLayout) findView(R.id.empty);
		search = (TextView) findView(R.id.search);
		voiceSearch = (TextView) findView(R.id.voiceSearch);
		rightLine = findView(R.id.right_line);
		midLine = findView(R.id.mid_line);
		leftLine = findView(R.id.left_line);
		courseLine = findView(R.id.course_line);
		rearchLayout = findView(R.id.search_layout);
		courseLayout = findView(R.id.course_layout);
		otherLayout = (LinearLayout) findView(R.id.other_layout);
		
		editView = (EditText) findView(R.id.editText);
		editView.setFocusable(true);
		editView.setFocusableInTouchMode(true);
		
		
		// Hides the hint while the box has focus and restores it when focus leaves.
		editView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					 ((EditText)v).setHint(null);
				}else{
					((EditText)v).setHint("请输入课程名称");
				}
			}
		});
		
		subjectList = new ArrayList<String>();
		subjectIdList = new ArrayList<String>();
		gridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.student_course_gv);
		// Both ends are active: pulling the header reloads page one, and pulling the footer loads
		// the next page.
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		gridView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
		gridView.getLoadingLayoutProxy(true, false).setPullLabel("");
		gridView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
		gridView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开后刷新");
		gridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载下一页");
		gridView.getLoadingLayoutProxy(false, true).setPullLabel("");
		gridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
		gridView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开后加载");
		
		leftTitle = (TextView) rootView.findViewById(R.id.left_title);
		rightTitle = (TextView) rootView.findViewById(R.id.right_title);
		downloaded = (TextView) rootView.findViewById(R.id.downloaded);
		myCourse = (TextView) rootView.findViewById(R.id.myCourse);
		fragment = (FrameLayout) rootView.findViewById(R.id.fragment);
		// All these ids route to onClick below, which branches on the view id.
		setOnClickListener(R.id.left_title, R.id.right_title, R.id.downloaded,
				R.id.myCourse, R.id.go_search, R.id.search, R.id.voiceSearch, R.id.brightness,
				R.id.time_sort, R.id.name_sort, R.id.result_subject,
				R.id.other_layout, R.id.scan,R.id.close);
		findView(R.id.line).setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		// Any dialog already showing is closed before a new one opens.
		if (isNetworkConnected()) {
			DialogUtil.closeProgressDialog();
			DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
			requestSubjectes();
			requestActivityList(false);
		} else {
			// Offline path: the subject array saved by requestSubjectes is split by position here,
			// not by name as online.
			org.json.JSONArray subjectes = ACache.get(mainActivity).getAsJSONArray(
					"subjectes");
			if(subjectes != null) {
				for (int i = 0; i < subjectes.length(); i++) {
					try {
						org.json.JSONObject jsonObject = subjectes.getJSONObject(i);
						String dataName = jsonObject.getString("dataName");
						// Indexes 0 to 8 go only to the grid, index 9 goes to both the grid and
						// the popup, and later indexes go only to the popup. With 12 cached
						// subjects the grid gets 10 and the popup gets 3.
						if (i >= 9) {
							if (subList == null) {
								subList = new ArrayList<String>();
								idList = new ArrayList<String>();
							}
							subList.add(dataName);
							idList.add(jsonObject.getString("uniqueId"));
							if(i == 9){
								subjectList.add(dataName);
								subjectIdList.add(jsonObject.getString("uniqueId"));
							}
						} else {
							subjectList.add(dataName);
							subjectIdList.add(jsonObject.getString("uniqueId"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			// Only rows whose userId matches the current user are shown.
			List<MyCourseVO> courseResult = new LatestCourseDao(getActivity())
					.find();
			
			courseVOlist.clear();
			if(courseResult != null && courseResult.size() > 0){
				for(int i = 0; i < courseResult.size(); i++){
					if(userId.equals(courseResult.get(i).getUserId())){
						courseVOlist.add(courseResult.get(i));
					}
				}
			}
			// The adapter is created once and reused; later loads only notify it, since it reads
			// courseVOlist directly.
			if (adpter == null) {
				adpter = new MyGridViewAdapter();
				gridView.setAdapter(adpter);
			} else {
				adpter.notifyDataSetChanged();
			}
			// The empty view is attached only when the list is empty; with rows it is hidden.
			if(courseVOlist.size()>0) {
				emptyView.setVisibility(View.GONE);
			}else {
				emptyView.setVisibility(View.VISIBLE);
				gridView.setEmptyView(emptyView);
			}
		}
		// A subject tile opens SubjectResutlActivity for that subject; position indexes
		// subjectList and subjectIdList together.
		courseGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mainActivity,
						SubjectResutlActivity.class);
				intent.putExtra("classInfo", mainActivity.getClassInfo());
				intent.putExtra("subjectId", subjectIdList.get(position));
				intent.putExtra("subjectName", subjectList.get(position));
				startActivity(intent);
			}
		});

		// A course tile opens ClassContextActivity with that course and the activity's class info.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mainActivity, ClassContextActivity.class);
				intent.putExtra("courseVO", (Serializable)courseVOlist.get(position));
				intent.putExtra("classInfo", mainActivity.getClassInfo());
				startActivity(intent);
				
			}
		});

		// Refresh handling, in priority order. The downloaded tab only closes the indicator after
		// 500 ms. A header pull resets the filters and reloads page one. A footer pull pages
		// forward when online. Otherwise a network error is shown.
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				if (isdownloadItem) {
					gridView.postDelayed(new Runnable() {
						@Override
						public void run() {
							gridView.onRefreshComplete();
						}
					}, 500);

				} else if (refreshView.isHeaderShown()) {
					subjectResult.setVisibility(View.GONE);
					leftTitle.setVisibility(View.VISIBLE);
					rightTitle.setVisibility(View.VISIBLE);
					downloaded.setVisibility(View.VISIBLE);
					selectedId=100;
					courseName = null;
					currentPage = 1;
					requestActivityList(false);
				} else if (isNetworkConnected()) {
					
					// Advances first and rolls back when past the end. With totalPage 3 and
					// currentPage 3, the new value 4 exceeds 3, so it returns to 3 and the
					// bottom-reached toast shows. A failed page request is rolled back in
					// onFailure.
					currentPage++;
					if(totalPage>=currentPage){
						
						requestActivityList(true);
					}else{
						currentPage--;
						Toast.makeText(mainActivity, "已经到底部了哦", Toast.LENGTH_SHORT).show();
						gridView.postDelayed(new Runnable() {
							@Override
							public void run() {
								gridView.onRefreshComplete();
							}
						}, 500);
						
					}
					
				} else {
					Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
					gridView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Dispatches every registered click by view id. Each click first hides the embedded fragment
	 * container and restores two-way pull, since the myCourse tab changes both. The three list
	 * tabs reset paging and filters, load from the server when online or from their local table
	 * when not, and hide the search controls.
	 */
	@Override
	public void onClick(View v) {
		if(fragment.getVisibility()==View.VISIBLE){
			fragment.setVisibility(View.GONE);
		}
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		// Record tab: tag "" routes requests to query-mycourse-record and offline reads to
		// LatestCourseDao.
		if (v.getId() == R.id.left_title) {
			selectedId=100;
			courseLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
			rightLine.setVisibility(View.INVISIBLE);
			midLine.setVisibility(View.INVISIBLE);
			leftLine.setVisibility(View.VISIBLE);
			courseLine.setVisibility(View.INVISIBLE);
			tag = "";
			currentPage = 1;
			subjectId = null;
			courseName = null;
			isdownloadItem = false;
			if (isNetworkConnected()) {
				DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
				requestActivityList(false);
			} else {
				List<MyCourseVO> courseResult = new LatestCourseDao(getActivity())
						.find();
				courseVOlist.clear();
				if(courseResult != null && courseResult.size() > 0){
					for(int i = 0; i < courseResult.size(); i++){
						if(userId.equals(courseResult.get(i).getUserId())){
							courseVOlist.add(courseResult.get(i));
						}
					}
				}
				if (adpter == null) {
					adpter = new MyGridViewAdapter();
					gridView.setAdapter(adpter);
				} else {
					adpter.notifyDataSetChanged();
				}
				if(courseVOlist.size()>0) {
					emptyView.setVisibility(View.GONE);
				}else {
					emptyView.setVisibility(View.VISIBLE);
					gridView.setEmptyView(emptyView);
				}
			}
			v.setEnabled(false);
			leftTitle.setEnabled(true);
			downloaded.setEnabled(true);
			voiceSearch.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			rearchLayout.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			editView.setText(null);
		} else if (v.getId() == R.id.right_title) {
			courseLayout.setVisibility(View.VISIBLE);
			otherLayout.setVisibility(mOtherLayoutVisibility);
			rightLine.setVisibility(View.VISIBLE);
			midLine.setVisibility(View.INVISIBLE);
			leftLine.setVisibility(View.INVISIBLE);
			courseLine.setVisibility(View.INVISIBLE);
			tag = "true";
			currentPage = 1;
			subjectId = null;
			courseName = null;
			isdownloadItem = false;
			if (isNetworkConnected()) {
				DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
				requestActivityList(false);
			} else {
				List<MyCourseVO> course = new UnFinishCourseDao(getActivity())
						.find();
				courseVOlist.clear();
				if(course != null && course.size() > 0){
					for(int i = 0; i < course.size(); i++){
						if(userId.equals(course.get(i).getUserId())){
							courseVOlist.add(course.get(i));
						}
					}
				}
				if (adpter == null) {
					adpter = new MyGridViewAdapter();
					gridView.setAdapter(adpter);
				} else {
					adpter.notifyDataSetChanged();
				}
				if(courseVOlist.size()>0) {
					emptyView.setVisibility(View.GONE);
				}else {
					emptyView.setVisibility(View.VISIBLE);
					gridView.setEmptyView(emptyView);
				}
			}
			downloaded.setEnabled(true);
			v.setEnabled(false);
			rightTitle.setEnabled(true);
			voiceSearch.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			rearchLayout.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			editView.setText(null);
		} else if (v.getId() == R.id.downloaded) {
			selectedId=100;
			courseLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
			isdownloadItem = true;
			rightLine.setVisibility(View.INVISIBLE);
			courseLine.setVisibility(View.INVISIBLE);
			midLine.setVisibility(View.VISIBLE);
			leftLine.setVisibility(View.INVISIBLE);
			tag = "";
			currentPage = 1;
			subjectId = null;
			courseName = null;
			
			List<MyCourseVO> result = new CourseDao(
					getActivity()).find();
			
			courseVOlist.clear();
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {
					if(userId.equals(result.get(i).getUserId())){
						// Courses whose integral is exactly 6.0 are left out of this tab.
						if(result.get(i).getIntegral()!=6.0){
							courseVOlist.add(result.get(i));
						}
					}
				}
			}
			if (adpter == null) {
				adpter = new MyGridViewAdapter();
				gridView.setAdapter(adpter);
			} else {
				adpter.notifyDataSetChanged();
			}
			if(courseVOlist.size()>0) {
				emptyView.setVisibility(View.GONE);
			}else {
				emptyView.setVisibility(View.VISIBLE);
				gridView.setEmptyView(emptyView);
			}
			v.setEnabled(false);
			leftTitle.setEnabled(true);
			rightTitle.setEnabled(true);
			voiceSearch.setVisibility(View.GONE);
			search.setVisibility(View.GONE);
			rearchLayout.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			editView.setText(null);
		}else if (v.getId() == R.id.myCourse) {
			leftTitle.setEnabled(true);
			rightTitle.setEnabled(true);
			downloaded.setEnabled(true);
			rightLine.setVisibility(View.INVISIBLE);
			midLine.setVisibility(View.INVISIBLE);
			leftLine.setVisibility(View.INVISIBLE);
			courseLine.setVisibility(View.VISIBLE);
			courseVOlist.clear();
			if (adpter == null) {
				adpter = new MyGridViewAdapter();
				gridView.setAdapter(adpter);
			} else {
				adpter.notifyDataSetChanged();
			}
			courseLayout.setVisibility(View.GONE);
			otherLayout.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			fragment.setVisibility(View.VISIBLE);
			gridView.setEmptyView(emptyView);
			// Pulling is switched off here and switched back on at the start of the next click.
			gridView.setMode(PullToRefreshBase.Mode.DISABLED);
			MainMyCourseFragment statusFragment = new MainMyCourseFragment();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// replace removes any fragment already in the container, so repeated taps leave one
			// instance.
			transaction.replace(R.id.fragment, statusFragment);
			transaction.commit();
			
		}else if (v.getId() == R.id.go_search) {
			// Search opens SubjectResutlActivity with the trimmed name. An empty name only shows a
			// toast, and the downloaded flag is forwarded when that tab is active.
			if (isNetworkConnected()) {
				courseName = editView.getText().toString().trim();
				if (courseName == null || courseName.equals("")) {
					Toast.makeText(mainActivity, "搜索课程不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(mainActivity,
							SubjectResutlActivity.class);
				
					intent.putExtra("classInfo",
							mainActivity.getClassInfo());
					intent.putExtra("courseName", courseName);
					if (isdownloadItem) {
						intent.putExtra("downloaded", true);
					}
					startActivity(intent);
				}
			} else {
				Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}

		}else if (v.getId() == R.id.search) {
			search.setVisibility(View.GONE);
			voiceSearch.setVisibility(View.GONE);
			rearchLayout.setVisibility(View.VISIBLE);
			close.setVisibility(View.VISIBLE);
		}else if (v.getId() == R.id.voiceSearch) {
			// Camera, storage, recording and phone-state permissions are requested under request
			// code 16. Only when they are granted is the search bar opened and the voice popup
			// shown.
			XPermissionUtils.requestPermissions(getActivity(),16, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE}, new XPermissionUtils.OnPermissionListener() {
				@Override
				public void onPermissionGranted() {
					search.setVisibility(View.GONE);
					voiceSearch.setVisibility(View.GONE);
					rearchLayout.setVisibility(View.VISIBLE);
					close.setVisibility(View.VISIBLE);
					showVoicePop();
				}

				@Override
				public void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied) {
					Toast.makeText(getActivity(), "未获取权限，请到设置打开权限", Toast.LENGTH_SHORT).show();
				}
			});

		}
		else if (v.getId() == R.id.result_subject) {
			// Clears the subject and name filters and reloads page one in the current tab.
			subjectResult.setVisibility(View.GONE);
			leftTitle.setVisibility(View.VISIBLE);
			rightTitle.setVisibility(View.VISIBLE);
			downloaded.setVisibility(View.VISIBLE);
			subjectId = null;
			courseName = null;
			currentPage = 1;
			requestActivityList(false);
		} else if (v.getId() == R.id.time_sort) {
			timeSort.setTextColor(Color.WHITE);
			nameSort.setTextColor(getResources().getColor(R.color.textcolor_big));
			v.setBackgroundResource(R.drawable.left_title_pressed_bg);
			nameSort.setBackgroundColor(0);
			// sortType is sent with the next list request only; requestActivityList resets it to
			// null after a successful reply.
			sortType = "sortType";
			DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
			requestActivityList(false);
			timeSort.setEnabled(false);
			nameSort.setEnabled(true);
		} else if (v.getId() == R.id.name_sort) {
			nameSort.setTextColor(Color.WHITE);
			timeSort.setTextColor(getResources().getColor(R.color.textcolor_big));
			v.setBackgroundResource(R.drawable.right_title_pressed_bg);
			timeSort.setBackgroundColor(0);
			DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
			requestActivityList(false);
			timeSort.setEnabled(true);
			nameSort.setEnabled(false);
		} else if (v.getId() == R.id.other_layout) {
			// The popup is built on first use and reused afterwards.
			if (mPop == null) {
				initPopuWindow(otherLayout);
			}
			if (!mPop.isShowing()) {
				// Drops below otherLayout, shifted 20 pixels up.
				mPop.showAsDropDown(otherLayout, 0, -20);
				final WindowManager.LayoutParams lp = mainActivity
						.getWindow().getAttributes();
				// With alpha 0.4 the check below takes the else branch and adds FLAG_DIM_BEHIND;
				// the dismiss listener restores alpha to 1.
				lp.alpha = (float) 0.4;
				// 控制背景暗度
				if (lp.alpha == 1) {
					mainActivity.getWindow().clearFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				} else {
					mainActivity.getWindow().addFlags(
							WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				}
				mainActivity.getWindow().setAttributes(
						lp);

			}
			mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					final WindowManager.LayoutParams lp = mainActivity
							.getWindow().getAttributes();
					lp.alpha = 1;
					mainActivity.getWindow().setAttributes(lp);
				}
			});
		} else if (v.getId() == R.id.scan) {
			Intent intent = new Intent(mainActivity, CaptureActivity.class);
			mainActivity.startActivity(intent);
		}else if (v.getId() == R.id.close) {
			search.setVisibility(View.GONE);
			voiceSearch.setVisibility(View.GONE);
			rearchLayout.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
		}else if (v.getId() == R.id.brightness) {
			// Looking the dialog up by its tag keeps a second brightness dialog from opening over
			// one already shown.
			FragmentManager fm = mainActivity.getSupportFragmentManager();
			if (fm.findFragmentByTag("brightness") == null) {
				BrightnessDialog.newInstance().show(fm, "brightness");
			}
		}
	}

	/**
	 * Shows a full-screen voice popup and starts recognition each time it is called. The popup is
	 * inflated once. Tapping its show area dismisses it and sends the stop command, so recognition
	 * runs only while the popup is up.
	 */
	private void showVoicePop() {
		if (mPopWindow == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_voice_search, null);
			mPopWindow = new PopupWindow(contentView);
			mPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			mPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			RelativeLayout show = (RelativeLayout) contentView.findViewById(R.id.show);
			show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPopWindow != null) {
						mPopWindow.dismiss();
						stop();
					}
				}
			});
			mPopWindow.setBackgroundDrawable(new BitmapDrawable());
			// Touches outside do not dismiss the popup; it is closed through the show area's click
			// listener.
			mPopWindow.setOutsideTouchable(false);
			View rootview = rootView;
			// Recognition is started before the popup is displayed.
			start();
			mPopWindow.showAtLocation(rootview, Gravity.NO_GRAVITY, 0, 0);
		} else {
			start();
			//显示弹窗
			View rootview = rootView;
			mPopWindow.showAtLocation(rootview, Gravity.NO_GRAVITY, 0, 0);
		}
	}

	/**
	 * 将时间戳减去7天，返回新的时间戳
	 * @param date_str  时间戳数值
	 */

	public String date2TimeStamp(String date_str) {
		try{
			// The input is read as epoch milliseconds and moved back 7 days by Calendar, which is
			// 604,800,000 ms when no clock change falls in that week. It is then formatted and
			// parsed back, which drops the milliseconds. Any failure, such as non-numeric input,
			// returns an empty string.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date(Long.valueOf(date_str));
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			c.add(Calendar.DATE, - 7);
			return String.valueOf(sdf.parse(sdf.format(c.getTime())).getTime());
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return "";
	}

	/**
	 * Fetches the user's subjects and saves the raw array to ACache under "subjectes" for the
	 * offline path. The nine fixed school subject names go to subjectList for the grid, and every
	 * other name goes to subList for the popup. The lists are appended to without being cleared,
	 * and a new adapter is then set on courseGridView.
	 */
	private void requestSubjectes() {
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/query-mysubjectes", params,
				new JsonHttpRequestCallback() {
					@Override
					protected void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							JSONArray object = response
									.getJSONObject("object").getJSONArray("object");
							// The raw array is cached before the split, so the offline path in
							// onActivityCreated can rebuild both lists from it.
							ACache.get(mainActivity).put("subjectes", object);
							
							for (int i = 0; i < object.size(); i++) {
								JSONObject object2 = object.getJSONObject(i);
								String dataName = object2.getString("dataName");
								
									// Matching is by exact name, so the grid follows the server's
									// order of these nine names.
									if("语文".equals(dataName)||"数学".equals(dataName)||"英语".equals(dataName)
											||"政治".equals(dataName)||"历史".equals(dataName)||"地理".equals(dataName)
											||"物理".equals(dataName)||"化学".equals(dataName)||"生物".equals(dataName)){
										 subjectList.add(dataName);
										 subjectIdList.add(object2.getString("uniqueId"));
									}else{
										if (subList == null) {
											subList = new ArrayList<String>();
											idList = new ArrayList<String>();
										}
										subList.add(dataName);
										idList.add(object2.getString("uniqueId"));
									}
								}
							
							
							// This value is applied when the right tab is next opened, not
							// immediately.
							if(subList != null && subList.size() > 0)
								mOtherLayoutVisibility = View.VISIBLE;
							else
								mOtherLayoutVisibility = View.INVISIBLE;
							courseGridView
									.setAdapter(new BaseAdapter() {
										@Override
										public View getView(int position,
												View convertView,
												ViewGroup parent) {
											// Each row inflates a fresh view, and the icon is
											// picked by exact subject name; names outside the nine
											// leave the image unset here.
											View view = View.inflate(
													mainActivity,
													R.layout.course_subject_item,
													null);
											TextView subject_name = (TextView) view
													.findViewById(R.id.subject_name);
											ImageView subject_img = (ImageView) view
													.findViewById(R.id.subject_img);
											String subject = subjectList
													.get(position);
											// Only setText is guarded by this null check; the icon
											// chain below runs for every row.
											if (subject != null)
												subject_name.setText(subject);
												if ("语文".equals(subject))
													subject_img
															.setImageResource(R.drawable.chinese2);
												else if ("数学".equals(subject))
													subject_img
															.setImageResource(R.drawable.maths2);
												else if ("英语".equals(subject))
													subject_img
															.setImageResource(R.drawable.english2);
												else if ("政治".equals(subject))
													subject_img
															.setImageResource(R.drawable.politics2);
												else if ("历史".equals(subject))
													subject_img
															.setImageResource(R.drawable.history2);
												else if ("地理".equals(subject))
													subject_img
															.setImageResource(R.drawable.geography2);
												else if ("物理".equals(subject))
													subject_img
															.setImageResource(R.drawable.physics2);
												else if ("化学".equals(subject))
													subject_img
															.setImageResource(R.drawable.chemistry2);
												else if ("生物".equals(subject))
													subject_img
															.setImageResource(R.drawable.biology2);
											return view;
										}

										@Override
										public Object getItem(int position) {
											return subjectList.get(position);
										}

										@Override
										public int getCount() {
											return subjectList.size();
										}

										@Override
										public long getItemId(int position) {
											return position;
										}
									});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						super.onFailure(errorCode, msg);
						DialogUtil.closeProgressDialog();
						Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Loads one page of 12 courses for currentPage. flag false replaces courseVOlist and clears
	 * the tab's local table first; flag true appends, for the next-page pull. Each row is saved
	 * into UnFinishCourseDao or LatestCourseDao depending on tag, so the offline view mirrors the
	 * pages last loaded. It also serves a pending deep link passed in the fragment arguments.
	 */
	private void requestActivityList(final boolean flag) {
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		// pagesize is fixed at 12, so page n covers rows 12(n-1)+1 to 12n of the server list; for
		// example, page 3 holds rows 25 to 36.
		params.addFormDataPart("pagesize", 12);
		params.addFormDataPart("currentPage", currentPage);
		if (courseName != null)
			params.addFormDataPart("courseName", courseName);
		if (subjectId != null)
			params.addFormDataPart("subjectId", subjectId);
		// sortType is added only after the time-sort click has set it.
		if(sortType!=null){
			params.addFormDataPart("sortType", sortType);
		}
		String url = null;
		// tag is only ever assigned the literals "" or "true", so this reference check tells the
		// two tabs apart.
		if (tag!="") {
			url = BaseConfig.BASE_URL + "/learn/course/query-mycourse"; 
		} else {
			url = BaseConfig.BASE_URL + "/learn/course/query-mycourse-record"; 
		}

		HttpRequest.post(url, params, new JsonHttpRequestCallback() {
					@Override
					protected void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							JSONObject object = response.getJSONObject("object");
							
							// totalPage comes from a sibling "page" object and is read before the
							// list, so a reply without it goes straight to the catch block.
							totalPage=response.getJSONObject("page").getInteger("totalPage");
							
							JSONObject object2 = object.getJSONObject("object");
							JSONArray jsonArray = object2.getJSONArray("list");
							if(!flag)
								courseVOlist.clear();
							// Only one of these two tables is created, chosen by the same tag
							// check used for the URL, and the save below uses that same one.
							LatestCourseDao latesId = null;
							UnFinishCourseDao unFinish = null;
							if (tag!="") {
								unFinish = new UnFinishCourseDao(
										getActivity());
								if(!flag)
									unFinish.delete();
							} else {
								latesId = new LatestCourseDao(getActivity());
								if(!flag)
									latesId.delete();
							}
							
							String courseId = null;
							// A courseId in the arguments asks for that course to be opened once
							// the list arrives, with optional page, content and resource ids.
							Bundle arguments = getArguments();
							if(arguments != null)
							courseId = arguments.getString("courseId");
							if (jsonArray != null && jsonArray.size() > 0) {
								boolean isExist = true;
								for (int i = 0; i < jsonArray.size(); i++) {
									JSONObject object3 = jsonArray
											.getJSONObject(i);
									MyCourseVO courseVO = HttpAgent.getGson().fromJson(object3.toString(), MyCourseVO.class);
									// classId sits beside the list in the reply and is copied onto
									// each course.
									courseVO.setClassId(object2.getString("classId"));
									courseVOlist.add(courseVO);
									// When the requested course is in this page it is opened
									// directly, and the fallback below is skipped.
									if(courseId != null && courseId.equals(courseVO.getUnique_id())){
										isExist = false;
										Intent intent = new Intent(mainActivity, CourseActivity.class);
										intent.putExtra("courseVO", courseVO);
										String pageId = arguments.getString("pageId");
										if(pageId != null)
											intent.putExtra("pageId", pageId);
										String contentId = arguments.getString("contentId");
										if(contentId != null)
											intent.putExtra("contentId", contentId);
										String resourceId= arguments.getString("resourceId");
										if(resourceId != null) {
											intent.putExtra("resourceId", resourceId);
										}
										mainActivity.startActivity(intent);
									}
									
									
									if (tag!="") {
										ContentValues values = new ContentValues();
										values.put("uniqueId", courseVO.getUnique_id());
										values.put("courseName", courseVO.getCourse_name());
										values.put("subjectName", courseVO.getSubject_name());
										values.put("subjectId", courseVO.getSubject_id());
										values.put("classId", courseVO.getClassId());
										values.put("teacherName", courseVO.getTeacher_name());
										values.put("integral", courseVO.getIntegral());
										values.put("userId", userId);
										unFinish.save(values);
										
										
									} else {
										ContentValues values = new ContentValues();
										values.put("uniqueId", courseVO.getUnique_id());
										values.put("courseName", courseVO.getCourse_name());
										values.put("subjectName", courseVO.getSubject_name());
										values.put("subjectId", courseVO.getSubject_id());
										values.put("classId", courseVO.getClassId());
										values.put("teacherName", courseVO.getTeacher_name());
										values.put("integral", courseVO.getIntegral());
										values.put("userId", userId);
										latesId.save(values);
									}
								}
								// Not found in this page: the course is fetched by id, and
								// requestCourseById opens it.
								if(isExist && courseId != null) {
									Intent intent = new Intent(mainActivity, CourseActivity.class);
									MyCourseVO courseVO = new MyCourseVO();
									courseVO.setUnique_id(courseId);
									intent.putExtra("courseVO", courseVO);
									
									String pageId = arguments.getString("pageId");
									String contentId = arguments.getString("contentId");
									String resourceId = arguments.getString("resourceId");
									requestCourseById(courseId, pageId, contentId, resourceId);
									
								}
								// The key is removed so later reloads do not open the course
								// again; this happens only when the page came back non-empty.
								if(courseId != null)
									arguments.remove("courseId");
								
							}
							
							// The check runs after appending, so on a paged load it reflects the
							// whole list.
							if (courseVOlist.size() == 0) {
								
								emptyView.setVisibility(View.VISIBLE);
								gridView.setEmptyView(emptyView);
							}
							else if (emptyView != null) {
								emptyView.setVisibility(View.GONE);
							}

							if (adpter == null) {
								adpter = new MyGridViewAdapter();
								gridView.setAdapter(adpter);
							} else {
								adpter.notifyDataSetChanged();
							}
							// Resetting sortType limits a sort to this one successful request.
							sortType=null;
							// Closes whichever pull indicator started this load.
							gridView.onRefreshComplete();
							
							DialogUtil.closeProgressDialog();
						} catch (Exception e) {
							// A parse error still closes the dialog and the refresh indicator;
							// rows added before the failing one stay in the list.
							e.printStackTrace();
							DialogUtil.closeProgressDialog();
							gridView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						super.onFailure(errorCode, msg);
						DialogUtil.closeProgressDialog();
						gridView.onRefreshComplete();
						// A failed next-page load undoes the increment made by the footer pull, so
						// the same page is requested again next time.
						if (flag)
							currentPage--;
						
						Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	 /**
	  * Unregisters the broadcast receiver and cancels any recognition in progress. Closing the
	  * dialog is wrapped so an exception there does not skip super.onDestroy.
	  */
	 @Override
	    public void onDestroy() {
		 mActivity.unregisterReceiver(receiver);
	        // 取消语音识别
		 asr.send("asr.cancel", "{}", null, 0, 0);
		 try {
			 DialogUtil.closeProgressDialog();
		 }catch (Exception e) {
		 }
	        super.onDestroy();
	    }

	/**
	 * Builds the focusable subject dropdown over subList using SubjectAdapter. Picking a row opens
	 * SubjectResutlActivity for that subject when online, or shows a network error; the popup
	 * closes either way.
	 */
	private void initPopuWindow(View parent) {
		View view = View.inflate(mainActivity,
				R.layout.popuwindow_view, null);
		ListView populisview = (ListView) view.findViewById(R.id.populisview);
		populisview.setAdapter(new SubjectAdapter());
		mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPop.setOutsideTouchable(true);
		// A background drawable is set along with outside-touchable, so touches outside close the
		// popup.
		mPop.setBackgroundDrawable(new ColorDrawable(0));

		populisview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isNetworkConnected()) {
					Intent intent = new Intent(mainActivity,
							SubjectResutlActivity.class);
					
					intent.putExtra("classInfo",
							mainActivity.getClassInfo());
					intent.putExtra("subjectId", idList.get(position));
					intent.putExtra("subjectName", subList.get(position));
					startActivity(intent);
					if (mPop != null) 
					mPop.dismiss();
				} else {
					Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
					if (mPop != null) 
					 mPop.dismiss();
				}
			}
		});
	}
	/**
	 * Creates the asr EventManager and registers this fragment as its listener; start, stop and
	 * onDestroy all send commands through asr.
	 */
	private void initVoiceSearch() {
		asr = EventManagerFactory.create(getActivity(), "asr");
		asr.registerListener(this); //  EventListener 中 onEvent方法
	}
	/**
	 * Rows for the popup list, read live from subList. The row whose position equals selectedId
	 * gets the check mark and highlight colour, and the others get the normal colour. A null name
	 * shows a fallback label.
	 */
	class SubjectAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(mActivity, R.layout.popu_item, null);
			TextView courseName = (TextView)view.findViewById(R.id.courseName);
			ImageView selected = (ImageView)view.findViewById(R.id.selected);
			String subject = subList.get(position);
			if (subject != null)
				courseName.setText(subject);
			else
				courseName.setText("其他课程");
			if(position==selectedId){
				selected.setVisibility(View.VISIBLE);
				courseName.setTextColor(getResources().getColor(R.color.bg_lightgreen));
			}else{
				selected.setVisibility(View.GONE);
				courseName.setTextColor(getResources().getColor(R.color.textcolor_big));
			}
			return view;
		}

		@Override
		public Object getItem(int position) {
			return subList.get(position);
		}

		@Override
		public int getCount() {
			return subList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Returns the position as the view type, so every row counts as its own type.
		 */
		@Override
		public int getItemViewType(int position) {
			return position;
		}
	}

	/**
	 * Course tiles for courseVOlist. Each call inflates a new view and picks an icon from the
	 * first subject keyword contained in the subject name, then loads it with Glide; a null or
	 * unmatched name uses the others icon. A name containing the math keyword keeps the maths
	 * default and also sets it as the background.
	 */
	class MyGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return courseVOlist.size();
		}

		@Override
		public Object getItem(int position) {
			return courseVOlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = View.inflate(getActivity(), R.layout.course_item,
					null);
			TextView teacherName = (TextView) convertView
					.findViewById(R.id.teacher_name);
			ImageView courseImage = (ImageView) convertView
					.findViewById(R.id.course_img);
			TextView courseText = (TextView) convertView
					.findViewById(R.id.course_name);
			MyCourseVO course = courseVOlist.get(position);
			String subject = course.getSubject_name();
			// resid defaults to maths, and the math branch keeps that value.
			int resid = R.drawable.maths;
			if(subject!=null && subject.contains("语文")){
				resid = R.drawable.chinese;
				courseText.setText(course.getCourse_name());
			}else if(subject!=null && subject.contains("数学")){
				courseImage.setBackgroundResource(R.drawable.maths);
				courseText.setText(course.getCourse_name());
			}
			else if(subject!=null && subject.contains("英语")){
				resid = R.drawable.english;
				courseText.setText(course.getCourse_name());
			}else if(subject!=null && subject.contains("物理")){
				resid = R.drawable.physics;
				courseText.setText(course.getCourse_name());
			}else if(subject!=null && subject.contains("化学")){
				resid = R.drawable.chemistry;
				courseText.setText(course.getCourse_name());
			}else if(subject!=null && subject.contains("生物")){
				resid = R.drawable.biology;
				courseText.setText(course.getCourse_name());
			}else if(subject!=null && subject.contains("政治")){
				resid = R.drawable.political;
				courseText.setText(course.getCourse_name());
			}else if(subject!=null && subject.contains("历史")){
				resid = R.drawable.history;
				courseText.setText(course.getCourse_name());
			}else if(subject!=null && subject.contains("地理")){
				resid = R.drawable.geography;
				courseText.setText(course.getCourse_name());
			}else{
				resid = R.drawable.others;
				courseText.setText(course.getCourse_name());
			}
			Glide.with(parent.getContext())
					.load(resid).into(courseImage);
			teacherName.setText("授课老师:" + course.getTeacher_name());
			return convertView;
		}
	}
	/**
	 * 开始语音识别
	 */
	private void start() {
		// Parameters keep their insertion order and become the JSON body of asr.start.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// decoder is added only when enableOffline is true.
		if (enableOffline) {
			params.put("decoder", 2);
		}
		params.put("accept-audio-volume", false);
		// 自动检测常规错误
		new AutoCheck(MyApplication.getInstance(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A message with what 100 carries the AutoCheck result, whose error message is
				// read under a lock on that AutoCheck object.
				if (msg.what == 100) {
				AutoCheck autoCheck = (AutoCheck) msg.obj;
				synchronized (autoCheck) {
				String message = autoCheck.obtainErrorMessage();
					}
				}
			}

		}, enableOffline).checkAsr(params);

		String json = null;
		json = new org.json.JSONObject(params).toString();
		// Recognition results come back as events through onEvent.
		asr.send("asr.start", json, null, 0, 0);
	}
	/**
	 * 停止语音识别
	 */
	private void stop() {
		// Sent when the voice popup is tapped closed.
		asr.send("asr.stop", null, null, 0, 0);
	}
	/**
	 * Receives every asr event and passes its params to handleResult, which decides by content
	 * whether it is a result or an error; params are also logged when present.
	 */
	@Override
	public void onEvent(String name, String params, byte[] data, int offset, int length) {
		String logTxt = "name: " + name;
		if (params != null && !params.isEmpty()) {
			logTxt += " ;params :" + params;
			Log.e("TGA","参数"+params);
		}
		handleResult(params);
	}

	/**
	 * 解析asr回调参数中的识别结果或错误
	 */
	private void handleResult(String params) {

		Gson gson = new Gson();
		try {
			// params is first read as a success bean, and a non-empty best_result is written into
			// the search box. For null params Gson returns null, and the exception that follows is
			// caught below.
			VoiceSuccessBean voiceSuccessBean = gson.fromJson(params, VoiceSuccessBean.class);
			String best_result = voiceSuccessBean.getBest_result();
			if(best_result!=null){
				if (!TextUtils.isEmpty(best_result)) {
					Log.e("TGA", best_result);
					editView.setText(best_result);
				}
			}else{
				// Without best_result the same JSON is read as an error bean. Codes 1 to 10 each
				// show their toast, and any other code, including 0, shows nothing.
				VoiceErrorBean voiceErrorBean = gson.fromJson(params, VoiceErrorBean.class);
				if(voiceErrorBean !=null){
					int error = voiceErrorBean.getError();
					switch (error) {
						case 1:
							showToast("网络超时");
							break;
						case 2:
							showToast("网络连接失败");
							break;
						case 3:
							showToast("音频错误");
							break;
						case 4:
							showToast("协议错误");
							break;
						case 5:
							showToast("客户端调用错误");
							break;
						case 6:
							showToast("超时");
							break;
						case 7:
							showToast("没有识别结果");
							break;
						case 8:
							showToast("引擎忙");
							break;
						case 9:
							showToast("缺少权限");
							break;
						case 10:
							showToast("其它错误");
							break;
					}

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Short toast shown on the host activity.
	 */
	private void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

}
