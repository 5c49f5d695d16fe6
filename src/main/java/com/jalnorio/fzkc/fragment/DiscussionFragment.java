/*
 * Shows a paged list of discussions for the course held by the host CourseActivity, with pull-down
 * refresh and pull-up paging. onActivityCreated calls initView, which wires the list and loads
 * page 1. requestData then posts a request and fills the list in its callbacks. currentPage and
 * totalPage are shared between the refresh listener and those callbacks, so a page that cannot be
 * loaded is rolled back. Tapping a row swaps a detail fragment for that discussion into the
 * activity's content area.
 */
package com.jalnorio.fzkc.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.jalnorio.fzkc.activity.CourseActivity;
import com.jalnorio.fzkc.adapter.DiscussionListAdapter;
import com.jalnorio.fzkc.beans.CourseDiscuss;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.newIncreased.model.discuss.DiscussionDetailFragment;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;

import java.util.ArrayList;

//课程讨论区列表
public class DiscussionFragment extends BaseFragment{
    private View rootView;
    /**
     * Holds every page loaded so far. A refresh clears it before refilling, and load-more appends
     * to it.
     */
    private ArrayList<CourseDiscuss> dicussionList = new ArrayList<CourseDiscuss>();
    /**
     * One-based page number sent with each request. It is raised before a load-more request and
     * lowered again if that page is past the end or the request fails.
     */
    private int currentPage = 1;//分页
    /**
     * Taken from each successful response. It stays 0 until the first one arrives, so an earlier
     * pull-up finds no next page.
     */
    private int totalPage;//总页数
    private PullToRefreshListView discussionListView;
    private CourseActivity activity;
    private DiscussionListAdapter adapter;
    private LinearLayout no_discussion_layout;
    private MyCourseVO courseVO;

    private DiscussionDetailFragment detailFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent, so the layout's root layout params are not
        // applied from the container.
        rootView = inflater.inflate(R.layout.layout_discussion,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because initView casts getActivity() to
        // CourseActivity and reads its course, which needs the activity attached.
        initView();
    }

    private void initView() {
        activity = (CourseActivity) getActivity();
        courseVO = activity.getCourseVo();

        fragmentManager = activity.getSupportFragmentManager();
        // This transaction is never committed. The click handler starts a fresh one for each tap,
        // since a transaction can be committed only once.
        fragmentTransaction = fragmentManager.beginTransaction();

        discussionListView = (PullToRefreshListView) findView(R.id.discussion_lv);
        no_discussion_layout = (LinearLayout) findView(R.id.no_discussion_layout);

        // BOTH turns on both the header (refresh) and the footer (next page). onRefresh tells them
        // apart with isHeaderShown.
        discussionListView.setMode(PullToRefreshBase.Mode.BOTH);
        discussionListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        discussionListView.getLoadingLayoutProxy(true, false).setPullLabel("");
        discussionListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        discussionListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开后刷新");
        discussionListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载下一页");
        discussionListView.getLoadingLayoutProxy(false, true).setPullLabel("");
        discussionListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        discussionListView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开后加载");

        //先加载一页的数据
        DialogUtil.showProgressDialog(activity,"数据加载中...");
        // false means replace mode: the response clears the list instead of appending to it.
        requestData(false);

        discussionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()) {
                    //下拉刷新:将页码置为1
                    currentPage = 1;
                    requestData(false);
                } else {
                    // Example: with currentPage 2 and totalPage 2, it becomes 3, the check 2 >= 3
                    // fails, and it drops back to 2 with the end-of-list toast.
                    currentPage++;
                    //上拉加载更多
                    if (totalPage >= currentPage) {
                        requestData(true);
                    } else {
                        currentPage--;
                        Toast.makeText(activity,"已经到底部了哦",Toast.LENGTH_SHORT).show();
                        // No request is sent on this path, so no callback will end the refreshing
                        // state. This delayed call ends it after 500 ms instead.
                        discussionListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Call onRefreshComplete when the list has been refreshed.
                                discussionListView.onRefreshComplete();
                            }
                        }, 500);
                    }
                }
            }
        });

        discussionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(dicussionList != null && dicussionList.size() > 0){
                    // Positions are offset by one for the list's header row, so the first
                    // discussion at position 1 maps to index 0.
                    CourseDiscuss courseDiscuss = dicussionList.get(position -1 );
                    // One detail fragment is created lazily and reused for every tap. Only its
                    // arguments change between taps.
                    if(detailFragment == null){
                        detailFragment = new DiscussionDetailFragment();
                    }
                    //传递参数 讨论id
                    Bundle args = new Bundle();
                    args.putString("discussId", courseDiscuss.getUniqueId());
                    detailFragment.setArguments(args);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    // Replaces whatever fills content_layout in the activity. The transaction is
                    // not added to the back stack.
                    fragmentTransaction.replace(R.id.content_layout,detailFragment,"discussion_detail");
                    fragmentTransaction.commit();
                }
            }
        });

    }

    private void requestData(final boolean flag) {
        RequestParams requestParams = new RequestParams(this);
        // The login token is sent both as a header and as a form field.
        requestParams.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("courseId", courseVO.getUnique_id());
        // Fixed page size of 10, paired with the one-based currentPage.
        requestParams.addFormDataPart("pagesize", 10);
        requestParams.addFormDataPart("currentPage", currentPage);

        HttpRequest.post(BaseConfig.BASE_URL+"/teachercoursediscuss/getcoursediscussesanditsfavourandcommentcountanduser2",requestParams,new JsonHttpRequestCallback(){
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    JSONObject object = jsonObject.getJSONObject("object");
                    // The page count sits at the top level under "page", while the rows are nested
                    // under object.object.list.
                    totalPage = jsonObject.getJSONObject("page").getInteger("totalPage");
                    JSONArray array = object.getJSONObject("object").getJSONArray("list");
                    // Only a load-more request (flag true) keeps the rows already loaded.
                    if(!flag){
                        dicussionList.clear();
                    }
                    for (int j = 0; j < array.size(); j++) {
                        JSONObject pObject = array.getJSONObject(j);
                        // Each element is turned back into a JSON string and parsed with Gson into
                        // a CourseDiscuss.
                        CourseDiscuss discuss = HttpAgent.getGson().fromJson(pObject.toString(),CourseDiscuss.class);
                        dicussionList.add(discuss);
                    }
                    // A new adapter is built from the whole list on every response, covering both
                    // replaced and appended rows.
                    adapter = new DiscussionListAdapter(activity,dicussionList);
                    discussionListView.setAdapter(adapter);

                    // With no rows at all, the list is hidden and the empty-state layout is shown
                    // in its place.
                    if(dicussionList.size() == 0){
                        discussionListView.setVisibility(View.GONE);
                        no_discussion_layout.setVisibility(View.VISIBLE);
                    }else {
                        discussionListView.setVisibility(View.VISIBLE);
                        no_discussion_layout.setVisibility(View.GONE);
                    }
                    discussionListView.onRefreshComplete();
                    DialogUtil.closeProgressDialog();
                }catch (Exception e){
                    discussionListView.onRefreshComplete();
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(activity,"请求数据失败",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                discussionListView.onRefreshComplete();
                DialogUtil.closeProgressDialog();
                // Only a failed load-more gives back the page it claimed. A failed refresh leaves
                // currentPage at 1.
                if (flag)
                    currentPage--;
                Toast.makeText(activity,"请检查网络是否连接",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes the progress dialog in case the fragment is destroyed before a request callback
        // has closed it.
        DialogUtil.closeProgressDialog();
        super.onDestroy();
    }

}
