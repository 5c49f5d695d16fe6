/*
 * Shows one course's detail screen: a left menu of five sections with per-section counts, and a
 * right content area whose fragment is swapped by fragment transactions. On create it reads the
 * MyCourseVO from the intent. When online, requestData fetches the counts, caches them through
 * NumberDao and opens the fragment named by the intent's pageId; when offline, cached counts are
 * shown with the schedule fragment. A broadcast receiver on ACTION lets another screen drive
 * navigation by pageId and courseId: it switches fragments, forwards to a child fragment's own
 * receiver, or loads another course through requestCourseById followed by requestData. The fields
 * pageId, contentId, resourceId, tag and mInfo are shared between these paths and the menu
 * adapter.
 */
package com.jalnorio.fzkc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.adapter.CourseDetailListAdapter;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.CourseDetailContent;
import com.jalnorio.fzkc.beans.CourseVONum;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.dao.NumberDao;
import com.jalnorio.fzkc.fragment.CourseFragment;
import com.jalnorio.fzkc.fragment.DiscussionFragment;
import com.jalnorio.fzkc.fragment.ImageTextFragment;
import com.jalnorio.fzkc.fragment.QuestionFragment;
import com.jalnorio.fzkc.fragment.StudentNoteFragment;
import com.jalnorio.fzkc.newIncreased.model.checkAllComment.CheckGradeActivity;
import com.jalnorio.fzkc.newIncreased.model.comment.GradeActivity;
import com.jalnorio.fzkc.newIncreased.model.courseDetail.CourseDetailFragment;
import com.jalnorio.fzkc.newIncreased.model.homeworkAndTest.HomeworkFragment;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情界面
 */
public class CourseActivity extends BaseActivity{
	
	/**
	 * Course being shown; its unique id keys every request and the cached count row, and
	 * requestCourseById replaces it when a broadcast names a different course.
	 */
	private MyCourseVO courseVo;
	private ArrayList<String> coursState;
	private CourseDetailContent info;
	/**
	 * Counts read directly by CourseMenuAdapter.getView, which is why updateLv is only called
	 * after this has been assigned.
	 */
	private CourseVONum mInfo;
	private ListView mListView;
	private RelativeLayout integralLayout;
	/**
	 * Created lazily by updateLv on the first count load; until then the menu list has no adapter.
	 */
	private CourseMenuAdapter adapter;
	private FragmentManager fragmentManager;  
	/**
	 * Reassigned before every use, because a transaction can only be committed once.
	 */
	private FragmentTransaction fragmentTransaction;
	private Fragment courseFragment;
	private Fragment homeworkFragment;
	private Fragment discussionFragment;
	private Fragment questionFragment;
	private Fragment noteFragment;
	/**
	 * Index of the selected menu row (0–4); getView highlights it and isEnabled disables it; set
	 * by openFragment and reset by requestData.
	 */
	private int tag;
	private TextView see_num;
	private TextView integral;//课堂积分
	
	
	private BroadcastReceiver receiver;//屏幕广播监听器
	private static final String ACTION = "screen.detail.receiver.action";
	/**
	 * Navigation target from the last broadcast or the launch intent; openFragment(0, true) packs
	 * these into CourseFragment's arguments.
	 */
	private String pageId;
	private String resourceId;
	private String contentId;

	/**
	 * Order must match the positions that openFragment and getView switch on; getCount uses this
	 * length, so imgsId needs the same length.
	 */
	private String[] titles = {"课程表", "作业", "讨论", "答疑", "笔记"};
	private int[] imgsId = {R.drawable.course_icon, R.drawable.hw_icon, 
			R.drawable.disccuss_icon, R.drawable.question_icon, R.drawable.note_icon};
	
	/**
	 * Backgrounds chosen by initView's subject match; index 0 is the fallback when the subject is
	 * null or unmatched.
	 */
	private int[] imgs = {R.drawable.acquiescent_bg, R.drawable.biology_bg, R.drawable.chemistry_bg, 
			R.drawable.chinese_bg, R.drawable.english_bg, R.drawable.geography_bg, 
			R.drawable.history_bg, R.drawable.physics_bg, R.drawable.political_bg, 
			R.drawable.math_bg};


	public CourseVONum getmInfo() {
		return mInfo;
	}

	public void setmInfo(CourseVONum mInfo) {
		this.mInfo = mInfo;
	}

	public CourseMenuAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(CourseMenuAdapter adapter) {
		this.adapter = adapter;
	}

	public MyCourseVO getCourseVo() {
		return courseVo;
	}

	public void setCourseVo(MyCourseVO courseVo) {
		this.courseVo = courseVo;
	}

	public ArrayList<String> getCoursState() {
		return coursState;
	}

	public void setCoursState(ArrayList<String> coursState) {
		this.coursState = coursState;
	}

	public CourseDetailContent getInfo() {
		return info;
	}

	public void setInfo(CourseDetailContent info) {
		this.info = info;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		registerScreenListener();
		
		// The tablet and phone layouts must both contain every id that initView and the adapter
		// look up.
		if (StringUtil.isTablet(this)){
			setContentView(R.layout.activity_course_detail);
		}else{
			setContentView(R.layout.activity_course_detail_phone);
		}
		setOnClickListener(R.id.go_back);
		coursState = new ArrayList<String>();
		// Must be present: initView and every request read its fields directly.
		courseVo = (MyCourseVO) getIntent().getSerializableExtra("courseVO");
		initView();
		//当有网时，
		if (isNetworkConnected()){  
			// Closes any dialog already open so only one progress dialog shows; both requestData
			// callbacks close it again.
			DialogUtil.closeProgressDialog();
			DialogUtil.showProgressDialog(this, "数据加载中...");
			requestData();
			//当无网时，
		}else{

			// Offline path: counts come from the row cached by a previous requestData for this
			// course id; if there is none, the menu keeps no adapter and only the schedule
			// fragment appears.
			NumberDao dao = new NumberDao(this);
			mInfo = dao.find(courseVo.getUnique_id());
			if (mInfo != null) {
				updateLv();
				integral.setText("课堂积分\n\n" + mInfo.getScore());
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			courseFragment = new CourseFragment();
			fragmentTransaction.replace(R.id.content_layout, courseFragment, "zero");
			fragmentTransaction.commit();
			DialogUtil.closeProgressDialog();
		}
		// Records a view on every open, online or not; the response is ignored by the plain
		// callback.
		addPreviewNum();
	}
	
	private void addPreviewNum() {//记录浏览人次
		RequestParams params = new RequestParams();
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("uniqueId", courseVo.getUnique_id());
		HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/updateCourseView", params, new JsonHttpRequestCallback());
	}

	/**
	 * 注册广播接收者
	 */
	private void registerScreenListener() {
		// Dispatch by pageId: "2-1", "2-2" and "2-3" open the schedule with arguments, "3" to "6"
		// open menu rows 1 to 4, and any id for another course reloads that course first; for
		// example pageId "5" for the current course calls openFragment(3, false).
		receiver = new BroadcastReceiver() {
			
			/** 收到屏幕广播 */
			@Override
			public void onReceive(Context context, Intent intent) {
				pageId = intent.getStringExtra("pageId");
				contentId = intent.getStringExtra("contentId");
				resourceId = intent.getStringExtra("resourceId");
				if (pageId.equals("2-1") || pageId.equals("2-2") || pageId.equals("2-3")) {//switch
					String courseId = intent.getStringExtra("courseId");
					if (courseVo != null && courseVo.getUnique_id().equals(courseId)){
						// Cleared so CourseFragment lands on the section rather than on a single
						// item.
						contentId = null;
						resourceId = null;
						openFragment(0, true);
					}else{//查找该课程 load fragment
						requestCourseById(courseId);
					}
				
				}else if(pageId.equals("3")){
					String courseId = intent.getStringExtra("courseId");
					if (courseVo != null && courseVo.getUnique_id().equals(courseId)){
						contentId = null;
						resourceId = null;
						openFragment(1, false);
					}else{//查找该课程 load fragment
						requestCourseById(courseId);
					}
				}else if(pageId.equals("4")){
					String courseId = intent.getStringExtra("courseId");
					if (courseVo != null && courseVo.getUnique_id().equals(courseId)){
						contentId = null;
						resourceId = null;
						openFragment(2, false);
					}else{//查找该课程 load fragment
						requestCourseById(courseId);
					}
				}else if(pageId.equals("5")){
					String courseId = intent.getStringExtra("courseId");
					if (courseVo != null && courseVo.getUnique_id().equals(courseId)){
						contentId = null;
						resourceId = null;
						openFragment(3, false);
					}else{//查找该课程 load fragment
						requestCourseById(courseId);
					}
				}else if(pageId.equals("6")){
					String courseId = intent.getStringExtra("courseId");
					if (courseVo != null && courseVo.getUnique_id().equals(courseId)){
						contentId = null;
						resourceId = null;
						openFragment(4, false);
					}else{//查找该课程 load fragment
						requestCourseById(courseId);
					}
				}else if((pageId.contains("2-1-1") || pageId.contains("2-2-1") || pageId.contains("2-3-1")) && courseVo != null && !courseVo.getUnique_id().equals(intent.getStringExtra("courseId"))){
					requestCourseById(intent.getStringExtra("courseId"));//另一课程
				}else if(pageId.contains("2-1-1") || pageId.contains("2-2-1") || pageId.contains("2-3-1")){
					// For the current course, which child is showing is found by the fragment tags
					// that openFragment and other fragments use.
					CourseFragment courseFragment = (CourseFragment) fragmentManager.findFragmentByTag("zero");
					if (courseFragment != null) {
						String type = courseFragment.getTitle();
						// Only when the open tab's title matches the stage in pageId (课前 with
						// 2-1-1, 课中 with 2-2-1, 课后 with 2-3-1) is the item forwarded to the
						// fragment's own receiver; otherwise CourseFragment is rebuilt with
						// arguments to land on that stage.
						if (("课前".equals(type) && pageId.contains("2-1-1")) ||
								("课中".equals(type) && pageId.contains("2-2-1")) ||
								("课后".equals(type) && pageId.contains("2-3-1"))) {
							Intent intentItem = new Intent();
							contentId = intent.getStringExtra("contentId");
							resourceId = intent.getStringExtra("resourceId");
							String courseId = intent.getStringExtra("courseId");
							if (courseId != null && courseVo != null && courseVo.getUnique_id().equals(courseId)){//是当前这个课
								if (contentId != null){
									intentItem.putExtra("contentId", contentId);
								}
								if (resourceId != null) {
									intentItem.putExtra("resourceId", resourceId);
								}
								intentItem.putExtra("pageId", pageId);
								intentItem.setAction("screen.item.detail.receiver.action");  
								CourseActivity.this.getBaseContext().sendBroadcast(intentItem);
							}else{//查找该课程 load fragment
								requestCourseById(courseId);
							}
						}else {
							contentId = intent.getStringExtra("contentId");
							resourceId = intent.getStringExtra("resourceId");
							openFragment(0, true);
						}
					}else {
						// With no CourseFragment, a CourseDetailFragment of the matching stage
						// gets only the resourceId; a mismatched stage does nothing.
						CourseDetailFragment courseDetailFragment = (CourseDetailFragment) fragmentManager.findFragmentByTag("course_detail");
						if (courseDetailFragment != null) {
							String type = courseDetailFragment.getTitle();
							if (("课前".equals(type) && pageId.contains("2-1-1")) ||
									("课中".equals(type) && pageId.contains("2-2-1")) ||
									("课后".equals(type) && pageId.contains("2-3-1"))) {
								Intent intentCourseDetail = new Intent();
								resourceId = intent.getStringExtra("resourceId");
								if (resourceId != null) {
									intentCourseDetail.putExtra("resourceId", resourceId);
								}
								intentCourseDetail.setAction("screen.resource.detail.receiver.action");  
								CourseActivity.this.getBaseContext().sendBroadcast(intentCourseDetail);
							}
						}else {
							// The image-text fragment is notified with an empty intent, no ids
							// attached.
							ImageTextFragment imageTextFragment = (ImageTextFragment) fragmentManager.findFragmentByTag("imageText");
							if (imageTextFragment != null) {
								Intent intentImageText = new Intent();  
								intentImageText.setAction("screen.imageText.receiver.action");  
								CourseActivity.this.getBaseContext().sendBroadcast(intentImageText);
							}else {
								// None of the three fragments is showing, so the schedule is
								// reopened and takes these ids as arguments.
								resourceId = intent.getStringExtra("resourceId");
								contentId = intent.getStringExtra("contentId");
								String courseId = intent.getStringExtra("courseId");
								if (courseVo != null && courseVo.getUnique_id().equals(courseId)){
									openFragment(0, true);
								}else{
									requestCourseById(courseId);
								}
							}
						}
					}
				}
			}
		};
		//创建意图过滤器
		IntentFilter filter = new IntentFilter();
		//添加动作和类别
		filter.addAction(ACTION);
		//注册广播接收者
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back://点击返回区域
			finish();
			break;
		}
	}
	
	/**
	 * 根据广播中的courseId请求课程详情并重新加载
	 * @param courseId
	 */
	private void requestCourseById(String courseId) {
		// On success it swaps courseVo, rebinds the header through initView and then reloads
		// counts and the fragment through requestData; a false success flag or an empty array
		// leaves the current course on screen.
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("uniqueId", courseId);
		HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/query-mycourse-detail", params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					JSONObject resultObject = jsonObject.getJSONObject("object");//MyCourseInfoResult
					boolean success = resultObject.getBoolean("success");
					if (success) {
						JSONArray MyCourseDataArray = resultObject.getJSONArray("object");//MyCourseData
						if (MyCourseDataArray.size() > 0) {
							JSONObject MyCourseData = MyCourseDataArray.getJSONObject(0);//MyCourseVO
							//解析数据 Get Data
							String clazz = courseVo.getClassId();
							courseVo = HttpAgent.getGson().fromJson(MyCourseData.toString(), MyCourseVO.class);
							courseVo.setClassId(clazz);
							initView();
							DialogUtil.closeProgressDialog();
							DialogUtil.showProgressDialog(CourseActivity.this, "数据加载中...");
							// Removed so requestData falls back to the fields set by the broadcast
							// instead of the values from launch.
							getIntent().removeExtra("pageId");
							getIntent().removeExtra("contentId");
							getIntent().removeExtra("resourceId");
							requestData();
						}
					}
				} catch (Exception e) {
					// Parse failures are only logged; the previous course stays displayed.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int code, String message) {
				super.onFailure(code, message);
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 200 is tested before any request code, so any child returning 200 adds one
		// question; for example questionNum 4 becomes 5 and the Q&A row redraws.
		if (resultCode == 200) {
			int questionNum = mInfo.getQuestionNum();
			questionNum += 1;
			mInfo.setQuestionNum(questionNum);
			adapter.notifyDataSetChanged();
			
		}else if (requestCode == 101) {//接收课程详情返回的学习状态
			// openFragment tags HomeworkFragment as "one"; when it is absent the result goes to
			// the fragment tagged "state".
			Fragment courseDetailFragment = fragmentManager.findFragmentByTag("one");  
			if (courseDetailFragment != null) {
				courseDetailFragment.onActivityResult(requestCode, resultCode, data);  
			}else {
				Fragment courseFragment = fragmentManager.findFragmentByTag("state");
				courseFragment.onActivityResult(requestCode, resultCode, data);  
			}

		}else if (resultCode == 119) {	
			// Worked example: with noteNum 3 and totalNoteNum 10, ifOpen 1 gives 4 and 11, ifOpen
			// 2 gives 3 and 11, and ifOpen 3 gives 3 and 9.
			int ifOpen = data.getIntExtra("ifOpen", 0);
			//0--未发表笔记 1--A发布笔记 2--B发布笔记 3--删除
			if (ifOpen == 0) {//未发表
				mInfo.setNoteNum(mInfo.getNoteNum() + 1);
			}else if (ifOpen == 1) {//A发表
				mInfo.setNoteNum(mInfo.getNoteNum() + 1);
				mInfo.setTotalNoteNum(mInfo.getTotalNoteNum() + 1);
			}else if(ifOpen == 2){//B发表
				mInfo.setTotalNoteNum(mInfo.getTotalNoteNum() + 1);
			}else if(ifOpen == 3){//删除
				mInfo.setTotalNoteNum(mInfo.getTotalNoteNum() - 1);
			}
			
			adapter.notifyDataSetChanged();
		}else if(requestCode == 12 || requestCode == 13){//发表了讨论
			// Discussion and Q&A results are forwarded only if the detail fragment is attached;
			// otherwise they are dropped.
			Fragment commentReasonFragment = fragmentManager.findFragmentByTag("discussion_detail");  
			if (commentReasonFragment != null) {
				commentReasonFragment.onActivityResult(requestCode, resultCode, data);  
			}
		}else if(requestCode == 14 || requestCode == 15){//点赞|收藏
			Fragment answerFragment = fragmentManager.findFragmentByTag("question_detail");  
			if (answerFragment != null) {
				answerFragment.onActivityResult(requestCode, resultCode, data);  
			}
		}
	}

	/**
	 * Runs from onCreate and again after requestCourseById swaps the course, so it rebinds views,
	 * title and background from the current courseVo and resets the fragment manager and
	 * transaction.
	 */
	private void initView() {
		mListView = (ListView) findView(R.id.menu_listview);
		integral = (TextView) findView(R.id.integral);
		see_num = (TextView) findViewById(R.id.see_num);
		if (courseVo.getCourse_name() != null) {
			setTitle("返回", courseVo.getCourse_name());
		}
		// Subject names are matched by substring in a fixed order and the first hit wins; for
		// example a name containing 数学 gets imgs[9].
		String type = courseVo.getSubject_name();
		integralLayout = (RelativeLayout) findView(R.id.integral_layout);
		if (type != null) {
			if (type.contains("语文")) {
				integralLayout.setBackgroundResource(imgs[3]);
			}else if(type.contains("数学")){
				integralLayout.setBackgroundResource(imgs[9]);
			}else if(type.contains("英语")){
				integralLayout.setBackgroundResource(imgs[4]);
			}else if(type.contains("物理")){
				integralLayout.setBackgroundResource(imgs[7]);
			}else if(type.contains("化学")){
				integralLayout.setBackgroundResource(imgs[2]);
			}else if(type.contains("生物")){
				integralLayout.setBackgroundResource(imgs[1]);
			}else if(type.contains("政治")){
				integralLayout.setBackgroundResource(imgs[8]);
			}else if(type.contains("历史")){
				integralLayout.setBackgroundResource(imgs[6]);
			}else if(type.contains("地理")){
				integralLayout.setBackgroundResource(imgs[5]);
			}else{
				integralLayout.setBackgroundResource(imgs[0]);
			}
		}else {
			integralLayout.setBackgroundResource(imgs[0]);
		}
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
	
		// Tapping the score opens grading or the existing grade through checkState.
		integral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkState();
			}
		});
	}
	
	
	/**
	 * The first call creates and attaches the adapter; later calls only redraw it. The click
	 * listener is replaced on every call.
	 */
	private void updateLv() {
		if (adapter == null) {
			adapter = new CourseMenuAdapter();
			mListView.setAdapter(adapter);			
		}else{
			adapter.notifyDataSetChanged();
		}
		mListView.setOnItemClickListener(new MyItemClickListener());
	}

	/**
	 * 切换右侧内容fragment
	 * @param position 菜单位置
	 */
	private void openFragment(int position, boolean isClick) {
		// Closes the progress dialog because requestData and the receiver call this while the
		// dialog may still be showing.
		fragmentTransaction = fragmentManager.beginTransaction();
		DialogUtil.closeProgressDialog();
		// Fragment tags "zero" to "four" follow the menu position; the receiver, onActivityResult
		// and onDestroy look fragments up by these tags. A position outside 0–4 commits an empty
		// transaction and leaves tag unchanged.
		if (position == 0) {//课程
			tag = 0;
			courseFragment = new CourseFragment();
			fragmentTransaction.replace(R.id.content_layout, courseFragment, "zero");
			// Only the receiver and requestData pass true; a menu tap opens the schedule with no
			// arguments.
			if (isClick) {
				Bundle b = new Bundle();
				b.putString("currentItem", pageId);
				if (contentId != null) {
					b.putString("contentId", contentId);
				}
				if (resourceId != null) {
					b.putString("resourceId", resourceId);
				}
				courseFragment.setArguments(b);
			}
			
		}else if(position == 1){
			tag = 1;
			homeworkFragment = new HomeworkFragment();
			fragmentTransaction.replace(R.id.content_layout, homeworkFragment, "one");
		}else if(position == 2){
			tag = 2;
			discussionFragment = new DiscussionFragment();
			fragmentTransaction.replace(R.id.content_layout, discussionFragment, "two");
		}else if(position == 3){
			tag = 3;
			questionFragment = new QuestionFragment();
			// Q&A and notes receive type 1 when opened by navigation rather than by a menu tap.
			if (isClick) {
				Bundle b = new Bundle();
				b.putInt("type", 1);
				questionFragment.setArguments(b);
			}
			fragmentTransaction.replace(R.id.content_layout, questionFragment, "three");
		}else if(position == 4){
			tag = 4;
			noteFragment = new StudentNoteFragment();
			if (isClick) {
				Bundle b = new Bundle();
				b.putInt("type", 1);
				noteFragment.setArguments(b);
			}
			fragmentTransaction.replace(R.id.content_layout, noteFragment, "four");
		}
		
		// This can run from the receiver or a network callback after the activity state is saved,
		// where a plain commit would throw.
		fragmentTransaction.commitAllowingStateLoss();
		
		// Redraws the menu so the highlight moves to the new tag.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 关闭activity
	 */
	private synchronized void cloceActivity(){
		// Finishes every activity in the application's list except those whose local class name is
		// activity.MainActivity or activity.CourseActivity.
		List<Activity> activities = MyApplication.getInstance().activityList;
		for (int i = 0; i < activities.size(); i++) {
			Activity activity2 = activities.get(i);
			String activityName = activity2.getLocalClassName();
			if (!activityName.equals("activity.MainActivity")
					&& !activityName.equals("activity.CourseActivity")) {
				activity2.finish();
			}
		}
	}
	
	/**
	 * 点击框内积分部分,进入评价
	 */
	private void checkState() {
		
		// An empty array in the response opens GradeActivity to grade the course; otherwise
		// CheckGradeActivity shows the existing grade, and both get courseVo under "MyCourseVO".
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken",MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("courseId", courseVo.getUnique_id());
		
		HttpRequest.post(BaseConfig.BASE_URL + "/appraise/checkRemark", params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					JSONArray array = jsonObject.getJSONArray("object");
					if (array.size() == 0) {//尚未评价
						Intent intentA = new Intent(CourseActivity.this, GradeActivity.class);
						intentA.putExtra("MyCourseVO", courseVo);
						startActivity(intentA);
					}else {
						Intent intentB = new Intent(CourseActivity.this, CheckGradeActivity.class);
						intentB.putExtra("MyCourseVO", courseVo);
						startActivity(intentB);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int code, String message) {
				super.onFailure(code, message);
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Loads the counts, replaces the cached row, refreshes the menu, score and view count, then
	 * opens the first fragment chosen by pageId.
	 */
	private void requestData(){
		RequestParams params = new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("courseId", courseVo.getUnique_id());
	
		HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/queryMyCourseNum", params, new JsonHttpRequestCallback(){
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
		
				try {
					JSONObject resultObject = jsonObject.getJSONObject("object");//objBean
					JSONObject infoObject = resultObject.getJSONObject("object");//vo
                    // The counts sit two levels down, under object.object of the response.
                    mInfo = HttpAgent.getGson().fromJson(infoObject.toString(), CourseVONum.class);
					//将结果保存到sqlite
					NumberDao dao = new NumberDao(CourseActivity.this);
					// Deleting first keeps a single cached row per course; courseViewCount and
					// evaluationNum are not among the saved columns.
					dao.delete(courseVo.getUnique_id());
					ContentValues values = new ContentValues();
					values.put("questionNum", mInfo.getQuestionNum());
					values.put("noteNum", mInfo.getNoteNum());
					values.put("videoNum", mInfo.getVideoNum());
					values.put("topicNum", mInfo.getTopicNum());
					values.put("collectionNum", mInfo.getCollectionNum());
					values.put("homeworkNum", mInfo.getHomeworkNum());
					values.put("score", mInfo.getScore());
					// The classId column holds the course unique id, the same key onCreate passes
					// to find.
					values.put("classId", courseVo.getUnique_id());
					values.put("imageTextNum", mInfo.getImageTextNum());
					values.put("totalNoteNum", mInfo.getTotalNoteNum());
					values.put("testNum", mInfo.getTestNum());
					values.put("docNum", mInfo.getDocNum());
					values.put("sourceNum", mInfo.getSourceNum());
					values.put("linkNum", mInfo.getLinkNum());
					dao.save(values);
					
					updateLv();
					integral.setText("课堂积分\n\n" + mInfo.getScore());
					
					see_num.setText("查看次数: " + mInfo.getCourseViewCount());
					fragmentTransaction = fragmentManager.beginTransaction();
					//下级界面传过来的位置信息(2-1-1)
					String type = getIntent().getStringExtra("pageId");
					if (type != null) {
						pageId = type;
					}
					// With no target the schedule opens, and the menu is redrawn only if the
					// highlight had moved off row 0.
					if (pageId == null) {//直接点击进入课程详情 默认进入课程表
						courseFragment = new CourseFragment();
						fragmentTransaction.replace(R.id.content_layout, courseFragment, "zero");
						fragmentTransaction.commit();
						if(tag != 0){
							tag = 0;
							adapter.notifyDataSetChanged();
						}
					}else if("2".equals(pageId) || "3".equals(pageId) || "4".equals(pageId) || "5".equals(pageId) || "6".equals(pageId) || "2-1".equals(pageId) || "2-2".equals(pageId) || "2-3".equals(pageId) || pageId.contains("2-1-1") || pageId.contains("2-2-1") || pageId.contains("2-3-1")){//总目录界面
						// Ids with a dash open the schedule with arguments; item-level ids also
						// take contentId and resourceId from the intent when present.
						if (pageId.contains("-")) {//包含二级目录的部分
							if (pageId.contains("2-1-1") || pageId.contains("2-2-1") || pageId.contains("2-3-1")){
								//点击这三个地方才需要做以下操作
								String id = getIntent().getStringExtra("contentId");
								System.out.println("来到主这里+mContentId" + id);
								if (id != null) {
									contentId = id;
								}
								String resourcesId = getIntent().getStringExtra("resourceId");
								if (resourcesId != null) {
									resourceId = resourcesId;
								}
							}
							System.out.println("来到主这里+mContentId");
							openFragment(0, true);
						}else {//无二级目录部分
							// Single-digit ids map to menu row pageId − 2, so "4" opens discussion
							// (2); "5" and "6" pass isClick true so their fragments get type 1,
							// and "2" opens the schedule without arguments.
							int position = Integer.parseInt(pageId);
							if (position == 5 || position == 6) {
								openFragment(position - 2, true);
							}else{
								openFragment(position - 2, false);
							}
						}
					}
					DialogUtil.closeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		
			@Override
			public void onFailure(int code, String message) {
				// On failure only the dialog is closed and a toast shown; the cached counts are
				// not read here.
				super.onFailure(code, message);
				DialogUtil.closeProgressDialog();
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
		

	}

	@Override
	protected void onDestroy() {
		// Also unregisters the receiver owned by the schedule fragment's adapter when the static
		// flag says it is registered, and clears the flag so it is not unregistered twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (fragmentManager != null) {
			CourseFragment courseFragment = (CourseFragment) fragmentManager.findFragmentByTag("zero");
			if (courseFragment != null) {
				if (CourseDetailListAdapter.isReceiver && courseFragment.adapter != null) {
					unregisterReceiver(courseFragment.adapter.receiver);
					CourseDetailListAdapter.isReceiver = false;
				}
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class MyItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
			// The list row index is used directly as the openFragment position, with no arguments.
			openFragment(position, false);
		}

	}
	
	
	/**
	 * 左侧菜单adapter
	 *
	 */
	public class CourseMenuAdapter extends BaseAdapter{

		CourseMenuAdapter() {
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View view = null;
			// Row 0 uses its own layout because it shows more count lines than the others.
			if (position == 0) {
				view = View.inflate(CourseActivity.this, R.layout.course_menu_item1, null);
			}else{
				view = View.inflate(CourseActivity.this, R.layout.course_menu_item, null);
			}
			ImageView imageViewLogo = (ImageView) view.findViewById(R.id.img_logo);
			imageViewLogo.setImageResource(imgsId[position]);
			
			TextView nameTv = (TextView) view.findViewById(R.id.titleTv);
			nameTv.setText(titles[position]);
			
			// Each row turns on only the extra lines it fills; the views are inflated fresh on
			// every call, so the other lines keep the visibility from the layout.
			TextView mDetail_Tv = (TextView) view.findViewById(R.id.detail_Tv);
			
			TextView mDetail3_Tv = (TextView) view.findViewById(R.id.document);
			TextView mDetail4_Tv = (TextView) view.findViewById(R.id.link);
			View line = view.findViewById(R.id.line);
			TextView mDetail5_Tv = (TextView) view.findViewById(R.id.img_tv);
			TextView mDetail6_Tv = (TextView) view.findViewById(R.id.collect_Tv);
			
			if (position == 0) {// 课程表
				mDetail_Tv.setText("视频: " + mInfo.getVideoNum());
				
				mDetail3_Tv.setVisibility(View.VISIBLE);
				mDetail3_Tv.setText("文档: " + mInfo.getDocNum());
				
				mDetail4_Tv.setVisibility(View.VISIBLE);
				mDetail4_Tv.setText("链接: " + mInfo.getLinkNum());
				
				mDetail6_Tv.setVisibility(View.VISIBLE);
				mDetail6_Tv.setText("资料: " + mInfo.getSourceNum());
				
				mDetail5_Tv.setVisibility(View.VISIBLE);
				mDetail5_Tv.setText("图文: " + mInfo.getImageTextNum());
				
			}else if(position == 1){// 作业
				mDetail_Tv.setText("作业: " + mInfo.getHomeworkNum());
				mDetail3_Tv.setText("口语测评: " + mInfo.getEvaluationNum());
				
				mDetail6_Tv.setVisibility(View.VISIBLE);
				mDetail6_Tv.setText("测试: " + mInfo.getTestNum());
			}else if(position == 2){// 讨论
				LinearLayout mThirddLayout = (LinearLayout) view.findViewById(R.id.third_layout);
				mDetail_Tv.setText("共有话题: " + mInfo.getTopicNum());
				// The discussion row shows a single count, so its third line is hidden.
				mThirddLayout.setVisibility(View.INVISIBLE);
			}else if(position == 3){// 答疑
				mDetail_Tv.setText("共有答疑: " + mInfo.getQuestionNum());
				mDetail6_Tv.setVisibility(View.VISIBLE);
				mDetail6_Tv.setText("我的收藏: " + mInfo.getCollectionNum());
			}else if(position == 4){// 学生笔记
				mDetail_Tv.setText("我的笔记: " + mInfo.getNoteNum());
				mDetail6_Tv.setVisibility(View.VISIBLE);
				mDetail6_Tv.setText("共有笔记: " + mInfo.getTotalNoteNum());
			}
			
			//选中项高亮显示
			if(tag ==  position){
				view.setBackgroundColor(getResources().getColor(R.color.course_bg));
				line.setVisibility(View.VISIBLE);
			}else{
				view.setBackgroundColor(Color.WHITE);
				line.setVisibility(View.INVISIBLE);
			}
			return view;
		}
	    @Override  
	    public boolean isEnabled(int position) {  
	       
	    	// Keeps the current section from being tapped again, which would rebuild its fragment.
	    	if(tag == position){//选中不可以点击
	    		return false;
	    	}
	        return true;  
	    } 
		
	}
}
