/*
 * Shows a learner's wrong questions, exercise questions and collected courseware in one
 * pull-to-refresh list, switching between three modes held in type (0, 1 and 3). Tab clicks and
 * the subject grid set the page, subject filter and topic type fields and then call requestData,
 * which hands a parameter map to the presenter. The presenter answers through
 * queryWrongListSuccess, queryMyCourseSuccess and commitLeaveMsgSuccess, which refill the list and
 * switch its empty view. In courseware mode a second adapter is shown, and its row buttons store
 * the row position and action in shared fields before calling the presenter, so each result is
 * applied to the row last touched. A broadcast receiver reloads the question list, and a download
 * listener redraws courseware rows when a download started by downLoadVideo completes; both are
 * registered in onActivityCreated and released in onDestroy.
 */
package com.jalnorio.fzkc.newIncreased.model.wrongTopicSet;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.jalnorio.fzkc.activity.ErrorQuestionsActivity;
import com.jalnorio.fzkc.activity.MainActivity;
import com.jalnorio.fzkc.adapter.ErrorQuestionsListAdapter;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.dao.CourseDao;
import com.jalnorio.fzkc.filedownloader.DownloadFileInfo;
import com.jalnorio.fzkc.filedownloader.FileDownloader;
import com.jalnorio.fzkc.filedownloader.listener.OnDetectBigUrlFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnFileDownloadStatusListener;
import com.jalnorio.fzkc.newIncreased.base.NewBaseFragment;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.adapter.MainCourseAdapter;
import com.jalnorio.fzkc.newIncreased.model.mainMyCourse.bean.CourseBean;
import com.jalnorio.fzkc.utils.ACache;
import com.jalnorio.fzkc.utils.CommonPopupWindow;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the view side of WrongTopicSetContract; the presenter built by getPresenter is
 * reached as mPresenter and calls back the query and commit success methods below.
 */
public class ErrorQuestionFragment extends NewBaseFragment<WrongTopicSetPresenter>implements WrongTopicSetContract.IWrongTopicSetView{
    private View rootView;
    /**
     * Rows for the wrong-question and exercise modes, shared with adapter, so it is cleared and
     * refilled in place, and item clicks index into it.
     */
    ArrayList<Homework> list = new ArrayList<>();
    /**
     * Courseware rows; queryMyCourseSuccess appends to it and reads its size to decide whether the
     * empty view shows.
     */
    ArrayList<CourseBean.ObjectBeanX.ObjectBean> anotherList = new ArrayList<>();
    private MainActivity mainActivity;
    /**
     * One-based page of the question list; requestData reads this field rather than taking a page
     * argument, so callers set it first.
     */
    private int currentPage = 1;
    /**
     * Subject uniqueId sent as ext1; empty means no subject filter, and pull-to-refresh and
     * broadcasts reuse whatever is stored here.
     */
    private String subjectFilter = "";
    /**
     * Grid position of the highlighted subject; getView compares it with each cell position, so a
     * value above any position means no subject is highlighted.
     */
    private int curItem = 99999999;
    private ErrorQuestionsListAdapter adapter;
    private MainCourseAdapter anotherAdapter;
    private PullToRefreshListView errorQuestionListView;
    private LinearLayout collectLayout;
    private TextView favorites, courseCollect, tvLeft, mEmptyTv;
    private LinearLayout grid_layout, other_layout;
    private int pageSize = 10;
    /**
     * One-based page of the courseware mode, kept apart from currentPage so each mode counts its
     * own pages.
     */
    private int myCourseCurrentPage = 1;
    private int topicType = 0;//0代表错题，1代表习题——视频不考虑
    private BroadcastReceiver receiveBroadCast;
    /**
     * Intent action the receiver listens for; any broadcast with it reloads the question list from
     * page one.
     */
    private String broadCastflag = "com.jalnorio.errorQuestion.broadCastFlag";
    private GridView course_gv;
    private BaseAdapter gridAdapter;
    private TextView title;
    /**
     * subjectList and subjectIdList are filled in step, so one grid position indexes a subject
     * name and its id.
     */
    private List<String> subjectList;
    private List<String> subjectIdList;
    /**
     * Subjects outside the named set go here with their ids; both lists stay null until such a
     * subject arrives.
     */
    private List<String> subList;
    private List<String> idList;
    /**
     * Action codes stored in select so a later presenter callback knows whether a remark, message,
     * star rating or collection change was sent.
     */
    private int REMARK = 1, LEAVEMSG = 2, COMMITSTAR = 3, COLLECTION = 4;
    /**
     * Last action started from a courseware row; there is one field for all actions, so if two
     * requests overlap, each callback applies the newer action.
     */
    private int select = 0;
    private CommonPopupWindow reamrk;
    private TextView errorquestions, wrongCollect, exercisesCollect;
    /**
     * type is the mode (0 wrong questions, 1 exercises, 3 courseware); totalPage is the latest
     * total page count from either list query and is shared by both modes' page checks.
     */
    private int type, totalPage;
    private View empty;
    private DownloadLislener listener;

    /**
     * Inflates the layout without a parent and wires the subject area and popup in initView; the
     * remaining views are looked up later in onActivityCreated.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_errorquestions, null);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and released in onDestroy; it only reacts to completed downloads.
        listener = new DownloadLislener();
        FileDownloader.registerDownloadStatusListener(listener);
        mainActivity = (MainActivity) getActivity();
        errorquestions = (TextView) findView(R.id.errorquestions);
        empty = findView(R.id.empty);
        mEmptyTv = (TextView) findView(R.id.empty_tv);

        favorites = (TextView) findView(R.id.favorites);
        courseCollect = (TextView) findView(R.id.courseCollect);
        collectLayout = (LinearLayout) findView(R.id.collectLayout);
        wrongCollect = (TextView) findView(R.id.wrongCollect);
        exercisesCollect = (TextView) findView(R.id.exercisesCollect);
        errorQuestionListView = (PullToRefreshListView) findView(R.id.error_list);
        // BOTH enables pull-down, which reloads page one, and pull-up, which loads the next page,
        // as handled in the refresh listener below.
        errorQuestionListView.setMode(PullToRefreshBase.Mode.BOTH);
        errorQuestionListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        errorQuestionListView.getLoadingLayoutProxy(true, false).setPullLabel("");
        errorQuestionListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        errorQuestionListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开后刷新");
        errorQuestionListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载下一页");
        errorQuestionListView.getLoadingLayoutProxy(false, true).setPullLabel("");
        errorQuestionListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        errorQuestionListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开后加载");
        title = (TextView) findView(R.id.titleTv);
        // Both adapters exist from the start; onClick swaps which one the list shows.
        adapter = new ErrorQuestionsListAdapter(mainActivity, list);
        anotherAdapter = new MainCourseAdapter(mainActivity, anotherList);
        errorQuestionListView.setAdapter(adapter);
        errorQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Courseware rows (type 3) open nothing here; their actions go through the
                // adapter's click listener instead.
                if (type != 3) {
                    Intent intent = new Intent(mainActivity, ErrorQuestionsActivity.class);
                    // The refreshable list counts its loading header as position 0, so position -
                    // 1 indexes list.
                    intent.putExtra("homework", list.get(position - 1));
                    intent.putExtra("type", type);
                    intent.putExtra("topicType", topicType);
                    startActivity(intent);
                }

            }
        });
        // Routes these five views to onClick; other_layout was routed there in initView.
        setOnClickListener(R.id.errorquestions, R.id.favorites, R.id.courseCollect, R.id.exercisesCollect, R.id.wrongCollect);
        //默认加载错题列表
        type = 0;
        DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
        // First load: wrong questions, no subject filter, ext3 0, page 1 from currentPage.
        requestData(type, false, "", 0);
        initBrocast();
        errorQuestionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Question modes page with currentPage through requestData; courseware pages with
                // myCourseCurrentPage through the presenter directly.
                if (type != 3) {
                    if (refreshView.isHeaderShown()) {
                        currentPage = 1;
                        requestData(type, false, subjectFilter, topicType);
                    } else {

                        // Advances tentatively; e.g. totalPage 3 and currentPage 3 gives 4, which
                        // fails the check, so the page returns to 3 and a toast says the end is
                        // reached.
                        currentPage += 1;
                        if (totalPage >= currentPage) {
                            requestData(type, true, subjectFilter, topicType);
                        } else {
                            currentPage -= 1;
                            Toast.makeText(mainActivity, "已经到底部了哦", Toast.LENGTH_SHORT).show();
                            // Completion is posted 500 ms later instead of being called inside
                            // onRefresh, so the footer is reset after this callback has returned.
                            errorQuestionListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    errorQuestionListView.onRefreshComplete();
                                }
                            }, 500);
                        }
                    }
                } else {
                    // Every courseware query carries pagesize and collection 1; currentPage is put
                    // again below once the page number is settled.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("pagesize", pageSize + "");
                    map.put("currentPage", myCourseCurrentPage + "");
                    map.put("collection", "1");
                    if (refreshView.isHeaderShown()) {
                        myCourseCurrentPage = 1;
                        map.put("currentPage", myCourseCurrentPage + "");
                        mPresenter.queryMyCourese(map);
                    } else {

                        myCourseCurrentPage += 1;
                        // Same end-of-list check as the question modes, using the shared
                        // totalPage.
                        if (totalPage >= myCourseCurrentPage) {
                            map.put("currentPage", myCourseCurrentPage + "");
                            mPresenter.queryMyCourese(map);
                        } else {
                            myCourseCurrentPage -= 1;
                            Toast.makeText(mainActivity, "已经到底部了哦", Toast.LENGTH_SHORT).show();
                            errorQuestionListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    errorQuestionListView.onRefreshComplete();
                                }
                            }, 500);
                        }
                    }
                }
            }
        });
        // The subject lists are created here, before the subject request can return and fill them.
        initData();
        // Each row action records the course id, row position and action in fields first, because
        // commitLeaveMsgSuccess and the popup's confirm button read them later.
        anotherAdapter.setMyClick(new MainCourseAdapter.MyClickListener() {
            @Override
            public void reamrkClick(String uniqueId, int position, boolean canCommit) {
                commitCourseId = uniqueId;
                nowPosition = position;
                select = REMARK;
                // With canCommit the text is sent empty straight away, the same value
                // commitLeaveMsgSuccess reports as a removal; otherwise the shared popup is reset
                // and shown for input.
                if (canCommit) {
                    buildParams(select, "");
                } else {
                    if (reamrk != null) {
                        // One popup serves remarks and messages, so its title, hint and text are
                        // reset on every open.
                        TextView tv = (TextView) reamrk.getContentView().findViewById(R.id.headName);
                        EditText et = (EditText) reamrk.getContentView().findViewById(R.id.msg);
                        et.setText("");
                        et.setHint("备注");
                        tv.setText("添加备注");
                        reamrk.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                }
            }

            @Override
            public void leaveMsgClick(String uniqueId, int position, boolean canCommit) {
                commitCourseId = uniqueId;
                nowPosition = position;
                select = LEAVEMSG;
                // Same flow as the remark above, with LEAVEMSG so buildParams sends the text under
                // the message key.
                if (canCommit) {
                    buildParams(select, "");
                } else {
                    if (reamrk != null) {
                        TextView tv = (TextView) reamrk.getContentView().findViewById(R.id.headName);
                        EditText et = (EditText) reamrk.getContentView().findViewById(R.id.msg);
                        et.setText("");
                        et.setHint("留言");
                        tv.setText("添加留言");
                        reamrk.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                    }
                }
            }

            @Override
            public void downClick(String courseId, String courseName, String videoUrl) {
                // The toast is shown right after the call, before the URL check inside
                // downLoadVideo has answered.
                downLoadVideo(videoUrl, courseId, courseName);
                Toast.makeText(getActivity(), "开始下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void commitStarClick(String uniqueId, int position, int star) {
                // The rating travels under the key remark; commitLeaveMsgSuccess parses the
                // returned content back as a double for the row.
                select = COMMITSTAR;
                HashMap<String, String> map = new HashMap<>();
                map.put("uniqueId", uniqueId);
                map.put("remark", star + "");
                nowPosition = position;
                mPresenter.commitStar(map);
            }

            @Override
            public void collect(String uniqueId, int position, int collection) {
                // When this succeeds, commitLeaveMsgSuccess removes the row at nowPosition,
                // whatever collection value was sent.
                select = COLLECTION;
                HashMap<String, String> map = new HashMap<>();
                map.put("uniqueId", uniqueId);
                map.put("collection", collection + "");
                nowPosition = position;
                mPresenter.collectOrNot(map);
            }
        });

    }

    private void initData() {
        subjectList = new ArrayList<>();
        subjectIdList = new ArrayList<>();
        requestSubjectes();
    }

    @Override
    public void onClick(View v) {
        // Wrong-question tab: shows the subject grid, resets topic type, page and subject filter,
        // then loads page one with ext3 0.
        if (v.getId() == R.id.errorquestions) {
            errorQuestionListView.setAdapter(adapter);
            title.setText("错题");
            mEmptyTv.setText("暂时没有错题～");
            grid_layout.setVisibility(View.VISIBLE);
            course_gv.setVisibility(View.VISIBLE);
            collectLayout.setVisibility(View.GONE);
            errorquestions.setBackgroundResource(R.color.bg_lightgreen);
            errorquestions.setTextColor(Color.WHITE);
            errorquestions.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.error_icon2), null, null, null);
            favorites.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.topic_green), null, null, null);
            favorites.setTextColor(getResources().getColor(R.color.textcolor_big));
            favorites.setBackgroundColor(Color.TRANSPARENT);
            courseCollect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.collect_icon), null, null, null);
            courseCollect.setTextColor(getResources().getColor(R.color.textcolor_big));
            courseCollect.setBackgroundColor(Color.TRANSPARENT);

            //默认加载错题列表
            type = 0;
            topicType = 0;
            DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
            currentPage = 1;
            subjectFilter = "";
            requestData(type, false, "", 0);
        } else if (v.getId() == R.id.favorites) {
            // Exercise tab: hides the subject grid, shows the exercise and wrong sub-tabs with
            // exercises marked, and loads type 1 with ext3 1 and no subject filter.
            errorQuestionListView.setAdapter(adapter);
            exercisesCollect.setTextColor(getResources().getColor(R.color.bg_green));
            wrongCollect.setTextColor(getResources().getColor(R.color.bg_gray));
            title.setText("习题");
            mEmptyTv.setText("暂时没有习题～");
            collectLayout.setVisibility(View.VISIBLE);
            grid_layout.setVisibility(View.GONE);
            favorites.setBackgroundResource(R.color.bg_lightgreen);
            errorquestions.setBackgroundColor(Color.TRANSPARENT);
            favorites.setTextColor(Color.WHITE);
            errorquestions.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.error_icon1), null, null, null);
            favorites.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.topic_white), null, null, null);
            errorquestions.setTextColor(getResources().getColor(R.color.textcolor_big));
            courseCollect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.collect_icon), null, null, null);
            courseCollect.setTextColor(getResources().getColor(R.color.textcolor_big));
            courseCollect.setBackgroundColor(Color.TRANSPARENT);
            type = 1;
            DialogUtil.showProgressDialog(mainActivity, "数据加载中...");
            currentPage = 1;
            subjectFilter = "";
            requestData(type, false, "", 1);
            // requestData already received ext3 1 as an argument; topicType records it for later
            // refreshes and broadcasts.
            topicType = 1;
        } else if (v.getId() == R.id.courseCollect) {
            // Courseware tab: type 3 disables item clicks and routes refreshes to the courseware
            // query; the grid area keeps its space but the subject grid itself is invisible.
            type = 3;
            errorQuestionListView.setAdapter(anotherAdapter);
            title.setText("课件");
            mEmptyTv.setText("暂时没有课件～");
            grid_layout.setVisibility(View.VISIBLE);
            course_gv.setVisibility(View.INVISIBLE);
            collectLayout.setVisibility(View.GONE);
            favorites.setBackgroundColor(Color.TRANSPARENT);
            errorquestions.setBackgroundColor(Color.TRANSPARENT);
            courseCollect.setBackgroundResource(R.color.bg_lightgreen);
            errorquestions.setTextColor(getResources().getColor(R.color.textcolor_big));
            errorquestions.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.error_icon1), null, null, null);
            favorites.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.topic_green), null, null, null);
            favorites.setTextColor(getResources().getColor(R.color.textcolor_big));
            courseCollect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.collected_icon), null, null, null);
            courseCollect.setTextColor(Color.WHITE);
            HashMap<String, String> map = new HashMap<>();
            map.put("pagesize", pageSize + "");
            myCourseCurrentPage = 1;
            map.put("currentPage", myCourseCurrentPage + "");
            map.put("collection", "1");
            mPresenter.queryMyCourese(map);
        } else if (v.getId() == R.id.other_layout) {
            // Clears the subject choice: tvLeft is marked, curItem returns to a no-highlight
            // value, and the list reloads for the current type with no ext1 and ext3 0.
            tvLeft.setTextColor(getResources().getColor(R.color.bg_green));
            curItem = 999999999;
            subjectFilter = "";
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
            requestData(type, false, "", 0);
        } else if (v.getId() == R.id.exercisesCollect) {
            // Exercise sub-tab: page one of the current type with ext3 1.
            mEmptyTv.setText("暂时没有习题～");
            exercisesCollect.setTextColor(getResources().getColor(R.color.bg_green));
            wrongCollect.setTextColor(getResources().getColor(R.color.bg_gray));
            currentPage = 1;
            requestData(type, false, "", 1);
            topicType = 1;
        } else if (v.getId() == R.id.wrongCollect) {
            // Wrong sub-tab: page one of the current type with ext3 0.
            mEmptyTv.setText("暂时没有错题～");
            exercisesCollect.setTextColor(getResources().getColor(R.color.bg_gray));
            wrongCollect.setTextColor(getResources().getColor(R.color.bg_green));
            currentPage = 1;
            requestData(type, false, "", 0);
            topicType = 0;
        }
    }

    /**
     * Builds the map for queryWrongList: type 1 adds type=1, other types send no type key; ext1
     * goes in only when non-empty; ext3, pagesize 10 and the currentPage field always go in. E.g.
     * type 1, empty ext1, ext3 1 and currentPage 2 give type=1, ext3=1, pagesize=10,
     * currentPage=2. The type parameter hides the field of the same name.
     */
    private void requestData(int type, boolean isLoadMore, String ext1, int ext3) {
        DialogUtil.showProgressDialog(getActivity(), "加载中");
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        HashMap<String, String> map = new HashMap<>();
        if (type == 1) {
            params.addFormDataPart("type", 1);
            map.put("type", "1");
        }
        params.addFormDataPart("pagesize", 10);
        params.addFormDataPart("currentPage", currentPage);
        if (!TextUtils.isEmpty(ext1)) {
            params.addFormDataPart("ext1", ext1);
            map.put("ext1", ext1);
        }
        map.put("ext3", ext3 + "");
        map.put("pagesize", "10");
        map.put("currentPage", currentPage + "");
        // isLoadMore is passed through so queryWrongListSuccess knows whether to append or
        // replace.
        mPresenter.queryWrongList(map, isLoadMore);
    }

    @Override
    public void onDestroy() {
        // Releases the receiver and download listener added in onActivityCreated.
        super.onDestroy();
        DialogUtil.closeProgressDialog();
        mainActivity.unregisterReceiver(receiveBroadCast);
        if (listener != null) {
            FileDownloader.unregisterDownloadStatusListener(listener);
        }
    }

    private void initBrocast() {
        // The receiver is registered on the activity, so onDestroy unregisters it there too.
        receiveBroadCast = new MyReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(broadCastflag);
        mainActivity.registerReceiver(receiveBroadCast, filter);
    }

    /**
     * Runs from onCreateView, so these views exist before onActivityCreated; the popup is built
     * once and reused for every remark and message.
     */
    private void initView(View rootView) {
        course_gv = (GridView) rootView.findViewById(R.id.course_gv);
        other_layout = (LinearLayout) rootView.findViewById(R.id.other_layout);
        // Clicks on other_layout reach this fragment's onClick, which clears the subject filter.
        other_layout.setOnClickListener(this);
        grid_layout = (LinearLayout) rootView.findViewById(R.id.grid_layout);
        tvLeft = (TextView) rootView.findViewById(R.id.tvLeft);
        //留言/备注的填写
        reamrk = new CommonPopupWindow.Builder(getActivity())
                .setView(R.layout.popu_leave_msg)
                .setWidthAndHeight(-1, -1)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        final EditText et = (EditText) view.findViewById(R.id.msg);
                        TextView comfirm = (TextView) view.findViewById(R.id.comfirm);
                        TextView cancel = (TextView) view.findViewById(R.id.cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel only dismisses; nothing is sent.
                                Toast.makeText(getActivity(), "取消", Toast.LENGTH_SHORT).show();
                                reamrk.dismiss();
                            }
                        });
                        comfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // select is read when confirm is pressed, so the text goes out as
                                // a remark or a message according to the row button that opened
                                // the popup.
                                buildParams(select, et.getText().toString());
                                reamrk.dismiss();
                            }
                        });
                    }
                })
                .setOutsideTouchable(true)
                .create();
    }

    @Override
    public void queryWrongListSuccess(JSONObject result, boolean isLoadMore) {
        try {
            JSONObject object = result.getJSONObject("object");
            totalPage = result.getJSONObject("page").getInteger("totalPage");
            JSONArray array = object.getJSONArray("object");
            if (!isLoadMore) {
                list.clear();
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Homework homework = HttpAgent.getGson().fromJson(obj.toString(), Homework.class);
                list.add(homework);
            }
            adapter.notifyDataSetChanged();
            // Switches between the list and the empty view, whose text the current tab set.
            if (list.size() == 0) {
                errorQuestionListView.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            } else {
                errorQuestionListView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
            }

            DialogUtil.closeProgressDialog();
            errorQuestionListView.onRefreshComplete();
        } catch (Exception e) {
            e.printStackTrace();
            errorQuestionListView.onRefreshComplete();
            DialogUtil.closeProgressDialog();
            Toast.makeText(mainActivity, "请求数据失败", Toast.LENGTH_SHORT).show();
        } finally {
            // The finally block closes the dialog on both paths.
            DialogUtil.closeProgressDialog();
        }
    }

    @Override
    public void queryMyCourseSuccess(CourseBean courseBean) {
        // Overwrites the shared totalPage, so the question modes' page check uses this value until
        // the next question response.
        totalPage = courseBean.getPage().getTotalPage();
        // A later page is added below the rows shown; the first page replaces them.
        if (myCourseCurrentPage > 1) {
            anotherAdapter.addData(courseBean.getObject().getObject());
        } else {
            anotherAdapter.replaceData(courseBean.getObject().getObject());
        }
        // anotherList gains each response's rows, first pages included, and is read here only for
        // the empty-view check.
        anotherList.addAll(courseBean.getObject().getObject());
        if (anotherList.size() == 0) {
            errorQuestionListView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            errorQuestionListView.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        }
        errorQuestionListView.onRefreshComplete();
    }

    @Override
    public void commitLeaveMsgSuccess(String content) {
        // The row at nowPosition is fetched before branching on select, for every action.
        CourseBean.ObjectBeanX.ObjectBean bean = (CourseBean.ObjectBeanX.ObjectBean) anotherAdapter.getItem(nowPosition);
        // Remark and message store the returned content, an empty content meaning removal;
        // collection removes the row; star parses content as a double, so it must be numeric.
        if (select == REMARK) {
            bean.setMark(content);
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getActivity(), "删除备注成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "备注成功", Toast.LENGTH_SHORT).show();
            }

        } else if (select == LEAVEMSG) {
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getActivity(), "删除留言", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "留言成功", Toast.LENGTH_SHORT).show();
            }
            bean.setMessage(content);
        } else if (select == COLLECTION) {
            anotherAdapter.removePosition(nowPosition);
        } else if (select == COMMITSTAR) {
            bean.setRemark(Double.valueOf(content));
        }
        // Redraws after any branch so the row shows its new remark, message or rating, or
        // disappears.
        anotherAdapter.notifyDataSetChanged();

    }

    @Override
    protected WrongTopicSetPresenter getPresenter() {
        return new WrongTopicSetPresenter(this);
    }

    /**
     * 加载科目并初始化科目网格
     */
    private void requestSubjectes() {
        // Loads the user's subjects once, caches the raw array under the key subjectes, and builds
        // the subject grid from it.
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        HttpRequest.post(BaseConfig.BASE_URL + "/learn/course/query-mysubjectes", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject result) {
                super.onSuccess(result);
                try {
                    JSONArray array = result.getJSONObject("object").getJSONArray("object");
                    ACache.get(mainActivity).put("subjectes", array);
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        String subName = obj.getString("dataName");
                        // The nine named subjects go into subjectList and subjectIdList; any other
                        // subject goes into subList and idList, which the grid does not show.
                        if ("语文".equals(subName) || "数学".equals(subName) || "英语".equals(subName) || "政治".equals(subName) ||
                                "历史".equals(subName) || "地理".equals(subName) || "物理".equals(subName) || "化学".equals(subName) ||
                                "生物".equals(subName)) {
                            subjectList.add(subName);
                            subjectIdList.add(obj.getString("uniqueId"));
                        } else {
                            if (subList == null) {
                                subList = new ArrayList<>();
                                idList = new ArrayList<>();
                            }
                            subList.add(subName);
                            idList.add(obj.getString("uniqueId"));
                        }
                    }
                    // Each call inflates a fresh cell, picks an icon by subject name, and colours
                    // the text green only at curItem.
                    gridAdapter = new BaseAdapter() {
                        @Override
                        public View getView(int position, View convertView,
                                            ViewGroup parent) {
                            View view = View.inflate(mainActivity,
                                    R.layout.course_subject_item, null);
                            TextView name = (TextView) view
                                    .findViewById(R.id.subject_name);
                            ImageView imgId = (ImageView) view
                                    .findViewById(R.id.subject_img);
                            String subjectName = subjectList.get(position);
                            if (subjectName != null) {
                                name.setText(subjectName);
                            }
                            if ("语文".equals(subjectName)) {
                                imgId.setImageResource(R.drawable.chinese2);
                            } else if ("数学".equals(subjectName)) {
                                imgId.setImageResource(R.drawable.maths2);
                            } else if ("英语".equals(subjectName)) {
                                imgId.setImageResource(R.drawable.english2);
                            } else if ("政治".equals(subjectName)) {
                                imgId.setImageResource(R.drawable.politics2);
                            } else if ("历史".equals(subjectName)) {
                                imgId.setImageResource(R.drawable.history2);
                            } else if ("地理".equals(subjectName)) {
                                imgId.setImageResource(R.drawable.geography2);
                            } else if ("物理".equals(subjectName)) {
                                imgId.setImageResource(R.drawable.physics2);
                            } else if ("化学".equals(subjectName)) {
                                imgId.setImageResource(R.drawable.chemistry2);
                            } else if ("生物".equals(subjectName)) {
                                imgId.setImageResource(R.drawable.biology2);
                            }
                            if (curItem == position) {
                                name.setTextColor(getResources().getColor(R.color.bg_green));
                            } else {
                                name.setTextColor(getResources().getColor(R.color.bg_gray));
                            }
                            return view;
                        }

                        @Override
                        public long getItemId(int position) {
                            return position;
                        }

                        @Override
                        public Object getItem(int position) {
                            return subjectList.get(position);
                        }

                        @Override
                        public int getCount() {
                            return subjectList.size();
                        }
                    };

                    // The grid adapter exists only after this response; until then gridAdapter is
                    // null, which other_layout's click checks for.
                    course_gv.setAdapter(gridAdapter);
                    course_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view,
                                                int position,
                                                long id) {
                            // curItem is set before the redraw below so the clicked cell turns
                            // green, while tvLeft turns grey.
                            curItem = position;
                            String subJectId = subjectIdList.get(position);
                            // A subject filter always queries type 0 with ext3 0, whatever list is
                            // selected, and starts from the first page.
                            subjectFilter = subJectId;
                            currentPage = 1;
                            requestData(0, false, subJectId, 0);
                            tvLeft.setTextColor(getResources().getColor(R.color.bg_gray));
                            gridAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    // A malformed response leaves the grid empty without any message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Also closes the progress dialog and reports a network failure.
                DialogUtil.closeProgressDialog();
                Toast.makeText(mainActivity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks the URL with FileDownloader.detect first: a new URL starts downloading into
     * download_file on external storage and is recorded; an already known URL is restarted; a
     * failed check does nothing.
     */
    public void downLoadVideo(String urlStr, String courseId, String courseName) {
        final String SDCARD = Environment.getExternalStorageDirectory().getPath() + "/download_file";
        final String url = urlStr;
        final String name = courseName;
        final String id = courseId;
        FileDownloader.detect(url, new OnDetectBigUrlFileListener() {
            @Override
            public void onDetectNewDownloadFile(String detectedUrl, String fileName, String saveDir, long fileSize) {

                // Arguments: URL, save directory, course name, course id, course name again, and
                // the signed-in user's uniqueId.
                FileDownloader.createAndStart(url, SDCARD, name, id, name, MyApplication.getUser_2().getUniqueId());
                //添加数据库操作
                CourseDao dao = new CourseDao(MyApplication.getInstance());
                // A course row is saved only when none exists for this course id and user, so
                // repeated downloads add no duplicate; fields not known here are stored empty.
                if (dao.find(id, MyApplication.getUser_2().getUniqueId()) == null) {
                    ContentValues values = new ContentValues();
                    values.put("uniqueId", id);
                    values.put("courseName", name);
                    values.put("subjectName", "");
                    values.put("subjectId", "");
                    values.put("classId", "");
                    values.put("teacherName", "");
                    values.put("integral", "6");
                    values.put("userId", MyApplication.getUser_2().getUniqueId());
                    dao.save(values);

                }

                // Runs after every new-file detection, whether or not a row was saved.
                mPresenter.addNub(id);

            }

            @Override
            public void onDetectUrlFileExist(String url) {
                FileDownloader.start(url);
                // The toast follows FileDownloader.start and does not wait for any result from it.
                Toast.makeText(getActivity(), "已添加到缓存列表中", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDetectUrlFileFailed(String url,
                                              DetectBigUrlFileFailReason failReason) {

            }
        });
    }

    /**
     * Course id and row position of the last row action; the click listener sets them before any
     * request, and buildParams and commitLeaveMsgSuccess read them.
     */
    String commitCourseId = "";
    private int nowPosition = 0;

    /**
     * Sends a remark (key mark) or a message (key message) for commitCourseId, with content as
     * given, empty included; any other select value sends nothing.
     */
    public void buildParams(int select, String content) {
        HashMap<String, String> map = new HashMap<>();
        if (select == REMARK) {
            map.put("uniqueId", commitCourseId);
            map.put("mark", content);
            mPresenter.addAndDelRemark(map);
        } else if (select == LEAVEMSG) {
            map.put("uniqueId", commitCourseId);
            map.put("message", content);
            mPresenter.addAndDelLeaveMsg(map);
        }
    }

    /**
     * 接受广播刷新数据
     */
    class MyReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                currentPage = 1;
                if (topicType == 0) {
                    requestData(type, false, subjectFilter, 0);
                } else {
                    requestData(type, false, subjectFilter, 1);
                }


            }
        }
    }

    /**
     * Only completion does anything: it redraws the courseware rows so they reflect the finished
     * download; failure, progress, waiting, preparing, prepared and pause are ignored.
     */
    class DownloadLislener implements OnFileDownloadStatusListener {

        @Override
        public void onFileDownloadStatusFailed(String url,
                                               DownloadFileInfo downloadFileInfo,
                                               FileDownloadStatusFailReason failReason) {


        }

        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
            anotherAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo,
                                                    float downloadSpeed,
                                                    long remainingTime) {

        }

        @Override
        public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

        }

        @Override
        public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

        }

    }

}
