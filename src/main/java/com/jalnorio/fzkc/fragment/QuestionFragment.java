/*
 * Shows a paged, pull-to-refresh list of questions for the host activity's course, with three
 * filter tabs (types 1, 2 and 3 for the left, center and right titles). initView styles the tab
 * taken from the arguments, wires the list and loads page 1. Every reload goes through
 * requestData, which posts the page number and type and then either replaces or appends to
 * questionList, the list the adapter also shows. currentPage and totalPage are shared between the
 * refresh listener and the response callbacks, and a failed or empty next-page load moves
 * currentPage back. Asking a question opens AddQuestionActivity for a result, and tapping a row
 * replaces this fragment's container with QuestionDetailFragment.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.jalnorio.fzkc.activity.AddQuestionActivity;
import com.jalnorio.fzkc.adapter.QuestionListAdapter;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.beans.QuestionInfo;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;

import java.util.ArrayList;

public class QuestionFragment extends BaseFragment {
    private TextView leftTitle;
    private TextView centerTitle;
    private TextView rightTitle;
    private TextView askQuestion;
    private View rootView;
    private BaseActivity activity;
    private MyCourseVO courseVO;
    /**
     * Taken from page.totalPage in each response and checked before a pull-up asks for the next
     * page.
     */
    private int totalPage;
    private ArrayList<QuestionInfo> questionList = new ArrayList<>();//问答列表数据
    private PullToRefreshListView questionListView; //问答列表
    /**
     * Tab type 1, 2 or 3; sent as chooseType and passed to the adapter and to the detail fragment.
     */
    private int itmeType = 1;
    /**
     * Matched in onActivityResult to reload after a question is added.
     */
    private int mRequestCode = 101;
    private QuestionListAdapter adapter;
    private QuestionDetailFragment detailFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * One-based page number; reset to 1 on pull-down, tab switch and activity result, and raised
     * by one on pull-up.
     */
    private int currentPage = 1;
    private TextView no_question;
    private TextView no_all_question;
    private TextView no_data;
    private LinearLayout no_questions_layout;
    private LinearLayout back;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_question,null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Any result code for this request, including cancel, reloads page 1 and replaces the
         // list.
         if (requestCode == mRequestCode){
              currentPage = 1;
              requestData(itmeType,false);
         }
    }

    private void initView() {
        back = (LinearLayout) findView(R.id.back);
        activity = (BaseActivity) getActivity();
        leftTitle = (TextView) findView(R.id.left_title);
        centerTitle = (TextView) findView(R.id.center_title);
        rightTitle = (TextView) findView(R.id.right_title);
        askQuestion = (TextView) findView(R.id.ask_question);
        no_questions_layout = (LinearLayout) findView(R.id.no_questions_layout);
        no_question = (TextView) findView(R.id.no_question);
        no_all_question = (TextView) findView(R.id.no_all_question);
        no_data = (TextView) findView(R.id.no_data);

        // The course is taken from the host activity; requestData and the ask button both read it.
        courseVO = activity.getCourseVo();

        askQuestion.setVisibility(View.VISIBLE);
        centerTitle.setVisibility(View.VISIBLE);

        // On non-tablet screens the three tab titles get text size 18; tablets keep the size from
        // the layout.
        if(!StringUtil.isTablet(activity)){
            leftTitle.setTextSize(18);
            centerTitle.setTextSize(18);
            rightTitle.setTextSize(18);
        }


        Bundle arguments = getArguments();
        if(arguments != null){
           // A missing "type" key defaults to 1; a value outside 1 to 3 leaves the tab styling
           // from the layout untouched.
           itmeType = arguments.getInt("type", 1);
           if(itmeType ==  1){
               leftTitle.setTextColor(Color.WHITE);
               rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
               centerTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
               centerTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));

               leftTitle.setBackgroundResource(R.drawable.left_title_pressed_bg);
               rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);

           }else if(itmeType == 2){
               centerTitle.setBackgroundResource(R.drawable.center_title_pressed_bg);
               leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
               leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
               rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
               centerTitle.setTextColor(Color.WHITE);
               rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
           }else if(itmeType == 3){
               rightTitle.setBackgroundResource(R.drawable.right_title_pressed_bg);
               leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
               leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
               centerTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
               centerTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));

               rightTitle.setTextColor(Color.WHITE);
           }
        }
        setOnClickListener(R.id.left_title,R.id.center_title,R.id.right_title,R.id.ask_question,R.id.back);

        questionListView = (PullToRefreshListView) findView(R.id.question_lv);
        // The adapter wraps the same questionList that the response callback clears and fills.
        adapter = new QuestionListAdapter(activity,questionList,itmeType);
        questionListView.setAdapter(adapter);
        // BOTH lets a header pull refresh page 1 and a footer pull load the next page.
        questionListView.setMode(PullToRefreshBase.Mode.BOTH);
        questionListView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("下拉刷新");
        questionListView.getLoadingLayoutProxy(true, false).setPullLabel("");
        questionListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        questionListView.getLoadingLayoutProxy(true, false).setReleaseLabel("放开后刷新");

        questionListView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载下一页");
        questionListView.getLoadingLayoutProxy(false, true).setPullLabel("");
        questionListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        questionListView.getLoadingLayoutProxy(false,true).setReleaseLabel("放开后加载");
        // Every branch of the requestData callbacks closes this dialog.
        DialogUtil.showProgressDialog(activity,"数据加载中...");

        requestData(itmeType,false);

        questionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                activity = (BaseActivity) getActivity();
                fragmentManager = activity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // The detail fragment is created once and reused; each tap gives it fresh
                // arguments.
                if(detailFragment == null){
                    detailFragment = new QuestionDetailFragment();
                }
                // 列表头部占一个位置，下标需减一
                Bundle bundle = new Bundle();
                // The list header takes position 0, so tapping the first question (position 1)
                // reads index 0.
                bundle.putString("uniqueId",questionList.get(position -1).getUniqueId());
                bundle.putInt("type",itmeType);
                detailFragment.setArguments(bundle);
                // Replaces this fragment's own container, tagged "question_detail".
                fragmentTransaction.replace(getId(),detailFragment,"question_detail");
                fragmentTransaction.commit();
            }
        });
        questionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (refreshView.isHeaderShown()){
                    currentPage = 1;
                    requestData(itmeType,false);
                }else{
                    // The page is raised first and then checked: with totalPage 3 and currentPage
                    // 3, it becomes 4, fails the check, goes back to 3, shows the end toast, and
                    // the footer indicator is cleared after 500 ms.
                    currentPage += 1;
                    if(totalPage >= currentPage){
                        requestData(itmeType,true);
                    }else{
                        currentPage -= 1;
                        Toast.makeText(activity,"已经到底部了哦",Toast.LENGTH_SHORT).show();
                        questionListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                questionListView.onRefreshComplete();
                            }
                        },500);

                    }

                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first, then the tab, ask and back cases below.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ask_question:
                // The new question is tied to the current class and to the course's unique id.
                String classId = courseVO.getClassId();
                String unique_id = courseVO.getUnique_id();
                Intent intent = new Intent(activity, AddQuestionActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("courseId", unique_id);
                startActivityForResult(intent, mRequestCode);
                break;
            case R.id.back:
                // Back finishes the whole host activity rather than swapping fragments.
                getActivity().finish();
                break;

            case R.id.center_title:
                v.setBackgroundResource(R.drawable.center_title_pressed_bg);
                leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
                rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);

                leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                centerTitle.setTextColor(Color.WHITE);
                rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                // Each tab switch restyles the three titles, resets to page 1 and reloads without
                // loadMore, so the old rows are cleared.
                this.currentPage = 1;
                itmeType = 2;
                requestData(itmeType,false);
                break;
            case R.id.left_title:
                leftTitle.setTextColor(Color.WHITE);
                rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                centerTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
                centerTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));

                v.setBackgroundResource(R.drawable.left_title_pressed_bg);
                rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);


                itmeType = 1;
                this.currentPage = 1;
                requestData(itmeType,false);
                break;
            case R.id.right_title:
                v.setBackgroundResource(R.drawable.right_title_pressed_bg);
                leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
                leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                centerTitle.setBackgroundResource(R.drawable.center_title_normal_bg);
                centerTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                rightTitle.setTextColor(Color.WHITE);
                itmeType = 3;
                this.currentPage = 1;
                requestData(itmeType,false);

                break;
        }
    }

    /**
     * 网络请求数据
     * @param itmeType  问题分类
     * @param loadMore  是否为加载下一页
     */
    private void requestData(final int itmeType,final boolean loadMore) {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken",MyApplication.getUser_2().getLoginToken());
        // Pages hold 10 questions; the server reports how many pages exist.
        params.addFormDataPart("pagesize", 10);
        params.addFormDataPart("currentPage", currentPage);
        params.addFormDataPart("courseId",courseVO.getUnique_id());
        params.addFormDataPart("chooseType",itmeType);
        params.addFormDataPart("type",0);
        HttpRequest.post(BaseConfig.BASE_URL + "/question/queryQuestionsByCondition", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try{
                    // A missing "object" or "page" key throws, and the outer catch stops the
                    // refresh, closes the dialog and shows the failure toast.
                    JSONObject object=jsonObject.getJSONObject("object");
                    JSONObject page = jsonObject.getJSONObject("page");
                    totalPage = page.getInteger("totalPage");
                    JSONArray array = object.getJSONArray("object");
                    // A refresh clears the list before adding, so the new page replaces it;
                    // loading more appends, and an empty extra page moves currentPage back by one.
                    if(!loadMore){
                        questionList.clear();
                    }else{
                        if(array.size() == 0){
                            Toast.makeText(activity, "已经到底部了哦",Toast.LENGTH_SHORT).show();
                            currentPage--;
                        }
                    }
                    for(int i = 0; i < array.size() ; i++){
                        // Each item is parsed on its own, so one bad entry is skipped and the
                        // others are still added.
                        try{
                            JSONObject object1 = array.getJSONObject(i);
                            QuestionInfo info = HttpAgent.getGson().fromJson(object1.toString(),QuestionInfo.class);
                            questionList.add(info);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // initView normally creates the adapter already, so the usual path just
                    // updates its type and data and redraws.
                    if(adapter == null){
                        adapter = new QuestionListAdapter(activity,questionList,itmeType);
                        questionListView.setAdapter(adapter);
                    }else{
                        adapter.setmType(itmeType);
                        adapter.setmData(questionList);
                        adapter.notifyDataSetChanged();
                    }
                    // When nothing is left, the list is hidden and the empty message matches the
                    // tab: type 2 shows no_question, type 1 shows no_all_question, and any other
                    // type shows no_data.
                    if(questionList.size() == 0){
                        questionListView.setVisibility(View.GONE);
                        if(itmeType == 2){
                            no_question.setVisibility(View.VISIBLE);
                            no_all_question.setVisibility(View.GONE);
                            no_data.setVisibility(View.GONE);
                        }else if(itmeType == 1){
                            no_question.setVisibility(View.GONE);
                            no_all_question.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }else{
                            no_question.setVisibility(View.GONE);
                            no_all_question.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }

                        no_questions_layout.setVisibility(View.VISIBLE);
                    }else{
                        questionListView.setVisibility(View.VISIBLE);
                        no_questions_layout.setVisibility(View.GONE);
                    }
                    // Ends the pull indicator on both the header and the footer.
                    questionListView.onRefreshComplete();
                    DialogUtil.closeProgressDialog();
                }catch (Exception e){
                    questionListView.onRefreshComplete();
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(activity, "请求数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                questionListView.onRefreshComplete();
                DialogUtil.closeProgressDialog();
                // Only a next-page load raised currentPage, so only that case rolls it back; a
                // refresh stays on page 1.
                if (loadMore)
                    currentPage--;
                Toast.makeText(activity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();

            }
        });
    }


}
