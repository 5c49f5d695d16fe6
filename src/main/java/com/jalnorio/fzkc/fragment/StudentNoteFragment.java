/*
 * Shows a course's notes as a paged pull-to-refresh list with two tabs, all notes (type 1) and the
 * user's own notes (type 2), fetched ten per page from the server. initView wires the tabs, the
 * list listeners and the first request, and every load goes through requestData, which either
 * replaces noteList (refresh) or appends to it (load more), then switches between the list and the
 * empty-state layout. The fields type, currentPage and totalPage are shared state: each caller
 * sets currentPage before calling requestData, and the response callbacks use isLoadMore to roll
 * it back. Tapping a note replaces this fragment in its container with an edit or read-only detail
 * fragment, and adding a note starts an activity whose result code 119 triggers a reload.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.AddNoteActivity;
import com.jalnorio.fzkc.adapter.NoteListAdapter;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.beans.NoteInfo;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;

import java.util.ArrayList;

public class StudentNoteFragment extends BaseFragment {
	private View rootView;
	private BaseActivity activity;
	private LinearLayout back;
	private TextView leftTitle,rightTitle;
	private PullToRefreshListView noteListView;
	private ArrayList<NoteInfo> noteList=new ArrayList<>();
	private MyCourseVO courseInfo;
	private NoteListAdapter adapter;
	private int type=1;//笔记的type 1全部笔记 2我的笔记
	private LinearLayout no_note_layout;//没有笔记时，显示的页面布局
	private TextView no_note,no_data;
	/**
	 * Pages are 1-based. The counter goes back to 1 on pull-down, on a tab switch and on a refresh
	 * result, and is rolled back when a further page turns out not to exist or fails to load.
	 */
	private int currentPage=1;
	/**
	 * Page count from the last successful response's page.totalPage. It stays 0 until a response
	 * arrives, so an early pull-up asks for page 2, finds 0 >= 2 false and is refused.
	 */
	private int totalPage;
	
	private Fragment detailFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.layout_student_note, null);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView casts getActivity() to BaseActivity and looks up views, so it runs here, once
		// the activity is attached and the view has been inflated.
		initView();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, not the request code. The reload restarts at page 1
		// and replaces the list with that page.
		if(resultCode==119){//表示当前activity需要刷新数据
			currentPage=1;
			requestData(type, false);
		}
	}
	
	private void initView(){
		activity=(BaseActivity) getActivity();
		courseInfo=activity.getCourseVo();
		back=(LinearLayout) findView(R.id.go_back);
		leftTitle=(TextView) findView(R.id.left_title);
		rightTitle=(TextView) findView(R.id.right_title);
		no_note_layout=(LinearLayout) findView(R.id.no_note_layout);
		no_note=(TextView) findView(R.id.no_note);
		no_data=(TextView) findView(R.id.no_data);
		// On devices that are not tablets both tab titles are set to 20sp; tablets keep the
		// layout's size.
		if(!StringUtil.isTablet(activity)){
			leftTitle.setTextSize(20);
			rightTitle.setTextSize(20);
		}
		setOnClickListener(R.id.left_title,R.id.right_title,R.id.add_note,R.id.go_back);
		noteListView=(PullToRefreshListView) findView(R.id.note_lv);
		// BOTH enables the header (pull-down refresh) and the footer (pull-up load more);
		// getLoadingLayoutProxy(true,false) labels the header and (false,true) the footer.
		noteListView.setMode(PullToRefreshBase.Mode.BOTH);
		noteListView.getLoadingLayoutProxy(true,false).setLastUpdatedLabel("下拉刷新");
		noteListView.getLoadingLayoutProxy(true,false).setPullLabel("");
		noteListView.getLoadingLayoutProxy(true,false).setRefreshingLabel("正在刷新");
		noteListView.getLoadingLayoutProxy(true,false).setReleaseLabel("放开后刷新");

		noteListView.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("上拉加载下一页");
		noteListView.getLoadingLayoutProxy(false,true).setPullLabel("");
		noteListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在加载...");
		noteListView.getLoadingLayoutProxy(false,true).setReleaseLabel("放开后加载");

		// The starting tab comes from the "type" argument, defaulting to 1. Without arguments,
		// type keeps its field default of 1 and the titles keep their layout styling.
		Bundle bun=getArguments();
		if(bun!=null){
			type=bun.getInt("type", 1);
			if(type==1){
				leftTitle.setTextColor(0xffffffff);
				rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				leftTitle.setBackgroundResource(R.drawable.left_title_pressed_bg);
				rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
			}else{
				rightTitle.setBackgroundResource(R.drawable.right_title_pressed_bg);
				leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
				leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
				rightTitle.setTextColor(0xffffffff);
			}
		}
		// Every callback path in requestData closes this dialog, on success, on a parse exception
		// and on network failure.
		DialogUtil.showProgressDialog(activity, "数据加载中...");
		requestData(type, false);
		noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				fragmentManager=activity.getSupportFragmentManager();
				fragmentTransaction=fragmentManager.beginTransaction();
				Bundle bun=new Bundle();
				// A new detail fragment is built on every click for the tapped note.
				detailFragment=null;
				if(detailFragment==null){
					if(type==1){//全部笔记
						// The tapped note is noteList.get(position-1), so position 1 maps to index
						// 0. In the all-notes tab, a note whose real name equals the logged-in
						// user's opens editable, and any other note opens read-only.
						if(MyApplication.getUser_2().getRealName().equals(noteList.get(position-1).getRealName())){//说明是自己创建的笔记
							detailFragment=new EditNoteFragment(activity,noteList.get(position-1).getNoteId());
							bun.putBoolean("isEdit", true);
						}else{
							detailFragment=new NoteDetailFragment(activity,noteList.get(position-1).getNoteId());
						}
					}else{//我的笔记
						detailFragment=new EditNoteFragment(activity,noteList.get(position-1).getNoteId());
						bun.putBoolean("isEdit", true);
					}
				}
				// The detail fragment gets the current tab in "type", and isEdit=true only when it
				// is an EditNoteFragment.
				bun.putInt("type", type);
				detailFragment.setArguments(bun);
				// Replaces whatever fragment occupies this fragment's container id, under the tag
				// "note_detail"; the transaction is not added to the back stack.
				fragmentTransaction.replace(getId(), detailFragment,"note_detail");
				fragmentTransaction.commit();
			}
		});
		noteListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// isHeaderShown separates a pull-down, which reloads page 1 and replaces the list,
				// from a pull-up, which appends the next page.
				if(refreshView.isHeaderShown()){//下拉刷新
					currentPage=1;
					requestData(type, false);
				}else{//上拉加载
					// Worked case: at page 2 with totalPage 3, page 3 is requested and appended;
					// with totalPage 2, the counter goes to 3, fails the check and is put back to
					// 2, and the footer's refreshing state ends after 500 ms.
					currentPage++;
					if(totalPage>=currentPage){
						requestData(type, true);
					}else{
						currentPage--;
						Toast.makeText(activity, "已经到底部了哦", Toast.LENGTH_SHORT).show();
						noteListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								noteListView.onRefreshComplete();
							}
						}, 500);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.go_back://退出
			getActivity().finish();
			break;
		// A tab switch restyles both titles, stores the new type, restarts at page 1 and replaces
		// the list with that tab's first page.
		case R.id.left_title:
			leftTitle.setTextColor(0xffffffff);
			rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
			v.setBackgroundResource(R.drawable.left_title_pressed_bg);
			rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
			type=1;
			currentPage=1;
			requestData(type, false);
			break;
		case R.id.right_title:
			v.setBackgroundResource(R.drawable.right_title_pressed_bg);
			leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
			leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
			rightTitle.setTextColor(0xffffffff);
			type=2;
			currentPage=1;
			requestData(type, false);
			break;
		// Sends the course's class id, its unique id as courseId and the current tab; the 119
		// request code matches the result code that onActivityResult checks.
		case R.id.add_note:
			MyCourseVO commonCourseInfo=activity.getCourseVo();
			String classId=commonCourseInfo.getClassId();
			String courseId=commonCourseInfo.getUnique_id();
			Intent intent=new Intent(activity, AddNoteActivity.class);
			intent.putExtra("classId",classId);
			intent.putExtra("courseId", courseId);
			intent.putExtra("type", type);
			startActivityForResult(intent, 119);
			break;
		}
	}
	
	/**
	 * Posts the login token (as a header and as a form field), courseId, pagesize 10 and
	 * currentPage. The endpoint follows the field type, while listType only chooses the
	 * empty-state text and isLoadMore chooses between replacing and appending.
	 */
	private void requestData(final int listType ,final boolean isLoadMore) {
		RequestParams params=new RequestParams(this);
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("courseId", courseInfo.getUnique_id());
		params.addFormDataPart("pagesize", 10);
		params.addFormDataPart("currentPage", currentPage);
		String url="";
		if(type==1){//全部笔记
			url=BaseConfig.BASE_URL+"/note/loadEverybodyList";
		}else{//我的笔记
			url=BaseConfig.BASE_URL+"/note/loadMyList";
		}
		// Expects page.totalPage and an array at object.object. A missing key ends in an exception
		// inside the try, which is handled like a failed load.
		HttpRequest.post(url, params, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(JSONObject responseObj) {
				super.onSuccess(responseObj);
				try {
					JSONObject object=responseObj.getJSONObject("object");
					JSONObject pager=responseObj.getJSONObject("page");
					totalPage=pager.getInteger("totalPage");
					JSONArray jsonArray=object.getJSONArray("object");
					// A refresh clears the list before adding. A load more that returns an empty
					// array adds nothing and moves the counter back, so the next pull-up asks for
					// the same page again.
					if(!isLoadMore){
						noteList.clear();
					}else if(jsonArray.size()==0){
						Toast.makeText(activity, "已经到底部了哦", Toast.LENGTH_SHORT).show();
						currentPage--;
					}
					for(int i=0;i<jsonArray.size();i++){
						JSONObject newsObject=jsonArray.getJSONObject(i);
						// Each array element is serialised back to a string and parsed with Gson
						// into a NoteInfo.
						NoteInfo info=HttpAgent.getGson().fromJson(newsObject.toString(), NoteInfo.class);
						noteList.add(info);
					}
					// The adapter is created on the first response only; later responses hand it
					// the same noteList and notify it.
					if(adapter==null){
						adapter=new NoteListAdapter(activity, noteList);
						noteListView.setAdapter(adapter);
					}else{
						adapter.setmData(noteList);
						adapter.notifyDataSetChanged();
					}
					// When no notes are left, the list is hidden and the empty layout is shown,
					// with no_note for tab 1 and no_data otherwise.
					if(noteList.size()==0){//没有笔记，显示提示页面
						noteListView.setVisibility(View.GONE);
						if(listType==1){
							no_note.setVisibility(View.VISIBLE);
							no_data.setVisibility(View.GONE);
						}else{
							no_note.setVisibility(View.GONE);
							no_data.setVisibility(View.VISIBLE);
						}
						no_note_layout.setVisibility(View.VISIBLE);
					}else{
						noteListView.setVisibility(View.VISIBLE);
						no_note_layout.setVisibility(View.GONE);
					}
					noteListView.onRefreshComplete();
					DialogUtil.closeProgressDialog();
				} catch (Exception e) {
					// A failed load more rolls back the page it tried, so the next pull-up retries
					// that page. A refresh needs no rollback because it is already at 1.
					if(isLoadMore){
						currentPage--;
					}
					noteListView.onRefreshComplete();
					DialogUtil.closeProgressDialog();
					Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				if(isLoadMore){
					currentPage--;
				}
				noteListView.onRefreshComplete();
				DialogUtil.closeProgressDialog();
				Toast.makeText(activity,"请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Closes the progress dialog in case a request is still pending when the fragment is
		// destroyed.
		DialogUtil.closeProgressDialog();
		super.onDestroy();
	}
}
