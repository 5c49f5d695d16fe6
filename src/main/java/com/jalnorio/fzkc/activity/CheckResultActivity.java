/*
 * Shows a student's result screen for one homework paper. The summary tab holds the score, the
 * class average and maximum, the submission rank, a right-answer ring and grids of numbered
 * question badges coloured by outcome; a second tab ranks classmates' scores. initView reads the
 * intent extras and either builds the grids at once from the passed question list or first loads
 * statistics through requestData, which may call requestClickTestPapers to rebuild the question
 * list before setData fills the grids. The fields list and mTextlist, and the per-type question
 * lists, are shared between these steps and the adapters, so setData must run only after mTextlist
 * holds the questions. A help-correct button checks the student's group-leader state and then
 * offers correction modes that open other screens.
 */
package com.jalnorio.fzkc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.ClassmateUploadBean;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.ClickTestPaper.PaperTopicCrosshead;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.beans.JudgeLeaderBean;
import com.jalnorio.fzkc.beans.StudentBean;
import com.jalnorio.fzkc.beans.StudentScore;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyGridView;
import com.jalnorio.fzkc.view.RoundProgressBar1;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CheckResultActivity extends BaseActivity {

    private LinearLayout scoreTv;
    private LinearLayout subjectivity;
    private LinearLayout multiple;
    private LinearLayout single;
    private LinearLayout fillTheBlanks;
    private MyGridView zGridview;
    private MyGridView mGridview;
    private MyGridView sGridview;
    private MyGridView fGridview;
    /**
     * Ranking list adapter, created the first time the right tab is opened; later openings only
     * refresh it.
     */
    private MyAdapter adapter;
    /**
     * Grid adapters, one per question group; each is set only when the matching count from the
     * intent is above zero.
     */
    private BaseAdapter zAdapter;
    private BaseAdapter mAdapter;
    private BaseAdapter sAdapter;
    private BaseAdapter fAdapter;
    private RelativeLayout progressLayout, overdueLayout;
    private TextView leftTitle, rightTitle, unit, titleTv, submit_number, myScore, grade, max_grade, numTv, submitTv;
    private ListView listview;
    private LinearLayout leftLayout;
    private ScrollView contentSrcollView;
    private Homework info;
    private RoundProgressBar1 roundProgressBar;
    /**
     * Classmate ranking rows, appended by requestData from scoreRanking and read by MyAdapter.
     * Nothing here clears it, so each response adds its rows to the end.
     */
    private ArrayList<StudentScore> list;
    /**
     * mTextlist is the flat list of all questions; setData splits it by type into the other lists,
     * and each of those is created only when the matching intent count is above zero.
     */
    private ArrayList<ClickTestPaper> mList, zList, sList, fList, cList, clozeList, mTextlist;
    /**
     * mType comes from the intent, and a value of 1 forces the statistics request; clozeTestsCount
     * sets how many cloze blocks setData inflates.
     */
    private int mType, clozeTestsCount;
    /**
     * Full marks for the paper, used as the denominator for each ranking row's progress bar.
     */
    private double totalScore;
    /**
     * Question counts from the intent decide which sections are shown and which lists exist. The
     * comprehension count also sets how many blocks are inflated, so it must not exceed the
     * matching questions in mTextlist.
     */
    private int radioCount, multipleCount, comprehensionsCount, fillTheBlanksCount, essayCount;
    private String courseNameStr;
    private String examinationArrangementId;
    private ImageView wait_result;
    /**
     * When true, a badge tap opens the homework detail screen again; when false, the activity
     * finishes with a result for its caller.
     */
    private boolean isFromSubmit;
    private LinearLayout comprehensions_layout;
    private LinearLayout clozeTests_layout;
    private LinearLayout stateLayout;
    /**
     * Produces the RxJava request used by requestClickTestPapers; mDisposables holds its
     * subscription so onDestroy can drop it.
     */
    private ApiFactory mApiFactory;
    private CompositeDisposable mDisposables;
    private TextView help_correct;
    /**
     * Passed unchanged to the correction screens opened by queryCorrectData.
     */
    private List<ClassmateUploadBean> titles;
    private boolean autoCommit;// 系统自动收卷
    private boolean commited;// 学生之前已经提交过

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_check_result);
        // The factory and the disposable container are created before initView, because the
        // request chain started there can reach requestClickTestPapers, which adds to
        // mDisposables.
        mApiFactory = new ApiFactory();
        mDisposables = new CompositeDisposable();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the pending paper request, so its callback no longer updates views or
        // closes dialogs for a destroyed screen.
        mDisposables.clear();
        mDisposables = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Left tab: highlights itself, shows the summary and grids, and hides the ranking list
            // and the waiting image.
            case R.id.left_title:
                leftTitle.setTextColor(Color.WHITE);
                rightTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                v.setBackgroundResource(R.drawable.left_title_pressed_bg);
                rightTitle.setBackgroundResource(R.drawable.right_title_normal_bg);
                leftLayout.setVisibility(View.VISIBLE);
                // Only on tablets is the grid scroll view made visible again; on other devices it
                // keeps the visibility the right tab gave it.
                if (StringUtil.isTablet(this)) {
                    contentSrcollView.setVisibility(View.VISIBLE);
                }
                listview.setVisibility(View.GONE);
                stateLayout.setVisibility(View.VISIBLE);
                wait_result.setVisibility(View.GONE);
                break;
            // Right tab: hides the summary and grids and shows the ranking list, or the waiting
            // image when requestData has added no rows yet.
            case R.id.right_title:
                v.setBackgroundResource(R.drawable.right_title_pressed_bg);
                leftTitle.setBackgroundResource(R.drawable.left_title_normal_bg);
                leftTitle.setTextColor(getResources().getColor(R.color.bg_lightgreen));
                rightTitle.setTextColor(Color.WHITE);
                rightTitle.setTextColor(Color.WHITE);
                leftLayout.setVisibility(View.GONE);
                contentSrcollView.setVisibility(View.GONE);
                if (list.size() > 0) {
                    wait_result.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    // The adapter is built once; on later visits notifyDataSetChanged makes rows
                    // added since then appear.
                    if (adapter == null) {
                        adapter = new MyAdapter();
                        listview.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    listview.setVisibility(View.GONE);
                    wait_result.setVisibility(View.VISIBLE);
                }
                // INVISIBLE rather than GONE keeps the space of the state layout in the layout.
                stateLayout.setVisibility(View.INVISIBLE);
                break;
            // The correction flow starts by asking the server whether this student leads a group.
            case R.id.help_correct:
                queryIsLeader();
                break;
            default:
        }
    }

    private void queryIsLeader() {
        // Posts the homework's class id, with the login token as a header, to the group-leader
        // endpoint. On a success flag the returned state string goes to showPop; otherwise a toast
        // reports that the lookup failed. A network failure only reaches the base callback, so no
        // message is shown.
        RequestParams params = new RequestParams();
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("classId", info.getClassId());
        HttpRequest.post(BaseConfig.BASE_URL + "/examination/correctingHomework/judgeGroupLeader", params
                , new JsonHttpRequestCallback() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        // The fastjson object is turned back into text and read again with Gson
                        // into JudgeLeaderBean, whose nested object carries both the success flag
                        // and the state string.
                        Gson gson = new Gson();
                        String s = jsonObject.toString();
                        JudgeLeaderBean judgeLeaderBean = gson.fromJson(s, JudgeLeaderBean.class);
                        if (judgeLeaderBean.getObject().isSuccess()) {
                            String state = judgeLeaderBean.getObject().getObject();
                            showPop(state);
                        } else {
                            Toast.makeText(CheckResultActivity.this, "查询组长信息失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                    }
                });
    }

    private void showPop(final String leaderInfo) {
        // Builds a full-screen popup of correction choices, and each choice button sends its own
        // type code to queryCorrectData before closing the popup.
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_popuwindow_correct, null);
        Button myself_correct = (Button) popView.findViewById(R.id.myself_correct);
        Button classmate_correct = (Button) popView.findViewById(R.id.classmate_correct);
        Button group_correct = (Button) popView.findViewById(R.id.group_correct);
        Button group_leader_correct = (Button) popView.findViewById(R.id.group_leader_correct);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        LinearLayout touch_outside = (LinearLayout) popView.findViewById(R.id.touch_outside);
        // "0" hides both group buttons, "2" hides only the group-leader button, and any other
        // value leaves all four visible. Because equals is called on leaderInfo, a null state from
        // the server throws here.
        if (leaderInfo.equals("0")) {
            group_correct.setVisibility(View.GONE);
            group_leader_correct.setVisibility(View.GONE);
        } else if (leaderInfo.equals("2")) {
            group_leader_correct.setVisibility(View.GONE);
        }
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        // A transparent background together with outside touch enabled lets a tap outside the
        // popup's content dismiss it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        // The scroll view serves as the anchor whose window hosts the popup; with a match-parent
        // size and bottom gravity, the popup covers the whole screen.
        popupWindow.showAtLocation(contentSrcollView, Gravity.BOTTOM, 0, 0);
        // Type "1", the self-correction choice, is the only type that leads to
        // CorrectResultActivity.
        myself_correct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                queryCorrectData("1");
                popupWindow.dismiss();
            }
        });

        classmate_correct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 跳转到同学批改列菜单
                queryCorrectData("2");
                popupWindow.dismiss();
            }
        });

        group_correct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 跳转到小组批改
                queryCorrectData("3");
                popupWindow.dismiss();
            }
        });

        group_leader_correct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 跳转到组长批改
                queryCorrectData("4");
                popupWindow.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
    }

    private void queryCorrectData(final String myType) {
        // Asks the server for submitted work to correct in the mode myType (from "1" to "4"),
        // sending the arrangement id and the class id. A non-empty user list opens
        // CorrectResultActivity for type "1", starting at position 0, and ShowUnCorrectActivity
        // for the other types. Both screens get the parsed bean, titles, examination id and type.
        // An empty or null list, or a false success flag, shows a toast instead.
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("examinationId", info.getExaminationArrangementId());
        params.addFormDataPart("type", myType);
        params.addFormDataPart("classId", info.getClassId());
        HttpRequest.post(BaseConfig.BASE_URL + "/examination/correctingHomework/queryWorkCommitUser", params, new
                JsonHttpRequestCallback() {
                    @Override
                    protected void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        Gson gson = new Gson();
                        jsonObject.toString();
                        StudentBean bean = gson.fromJson(jsonObject.toString(), StudentBean.class);
                        if (bean.getObject().isSuccess()) {
                            if (bean.getObject().getObject() != null && bean.getObject().getObject().size() > 0) {
                                if (myType.equals("1")) {
                                    Intent intent = new Intent(CheckResultActivity.this, CorrectResultActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", bean);
                                    // titles came from getSerializable in initView, so at runtime
                                    // it is already serializable or null; the cast only satisfies
                                    // the Bundle signature.
                                    bundle.putSerializable("titles", (Serializable) titles);
                                    bundle.putString("examinationId", info.getExaminationArrangementId());
                                    bundle.putString("type", myType);
                                    bundle.putInt("position", 0);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(CheckResultActivity.this, ShowUnCorrectActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("bean", bean);
                                    bundle.putSerializable("titles", (Serializable) titles);
                                    bundle.putString("examinationId", info.getExaminationArrangementId());
                                    bundle.putString("type", myType);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(CheckResultActivity.this, "暂无可批改作业", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(CheckResultActivity.this, "获取作业失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                    }
                });
    }

    private void initView() {
        comprehensions_layout = (LinearLayout) findView(R.id.comprehensions_layout);
        clozeTests_layout = (LinearLayout) findView(R.id.clozeTests_layout);
        fillTheBlanks = (LinearLayout) findView(R.id.fillTheBlanks);
        scoreTv = (LinearLayout) findView(R.id.score_tv);
        titleTv = (TextView) findView(R.id.titleTv);
        wait_result = (ImageView) findView(R.id.wait_result);
        stateLayout = (LinearLayout) findView(R.id.state_layout);
        list = new ArrayList<>();
        roundProgressBar = (RoundProgressBar1) findView(R.id.roundProgressBar);
        progressLayout = (RelativeLayout) findView(R.id.progress_layout);
        overdueLayout = (RelativeLayout) findView(R.id.overdue_layout);
        myScore = (TextView) findView(R.id.my_score);
        unit = (TextView) findView(R.id.unit);
        submit_number = (TextView) findView(R.id.submit_number);
        numTv = (TextView) findView(R.id.numTv);
        submitTv = (TextView) findView(R.id.submitTv);
        grade = (TextView) findView(R.id.grade);
        max_grade = (TextView) findView(R.id.max_grade);
        leftTitle = (TextView) findView(R.id.left_title);
        rightTitle = (TextView) findView(R.id.right_title);
        contentSrcollView = (ScrollView) findView(R.id.content_srcollView);
        leftLayout = (LinearLayout) findView(R.id.test_result);
        listview = (ListView) findView(R.id.result_listView);
        // Both tab headers route their taps to this activity's onClick.
        setOnClickListener(R.id.left_title, R.id.right_title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Toolbar navigation finishes the screen without setting a result.
        toolbar.setNavigationOnClickListener(view -> finish());
        // All setup reads the launching intent's extras; getExtras returns null when there are
        // none, and the first getString would then throw.
        Bundle bundle = getIntent().getExtras();
        courseNameStr = bundle.getString("courseName");
        titleTv.setText(bundle.getString("epname"));
        radioCount = bundle.getInt("radioCount");
        totalScore = bundle.getDouble("totalScore");
        multipleCount = bundle.getInt("multipleCount");
        comprehensionsCount = bundle.getInt("comprehensionsCount");
        clozeTestsCount = bundle.getInt("clozeTestsCount");
        fillTheBlanksCount = bundle.getInt("fillTheBlanksCount");
        examinationArrangementId = bundle.getString("examinationArrangementId");
        essayCount = bundle.getInt("essayCount");
        isFromSubmit = bundle.getBoolean("isFromSubmit", false);
        mType = bundle.getInt("type");
        // When the statistics path is not taken, this passed list is the only source of questions
        // for setData.
        mTextlist = (ArrayList<ClickTestPaper>) bundle.getSerializable("textlist");
        titles = (List<ClassmateUploadBean>) bundle.getSerializable("titles");
        single = (LinearLayout) findView(R.id.single);
        multiple = (LinearLayout) findView(R.id.multiple);
        subjectivity = (LinearLayout) findView(R.id.subjectivity);
        sGridview = (MyGridView) findView(R.id.single_layout);
        mGridview = (MyGridView) findView(R.id.multiple_layout);
        zGridview = (MyGridView) findView(R.id.subjectivity_layout);
        fGridview = (MyGridView) findView(R.id.fillTheBlanks_layout);
        // info supplies the class id, the arrangement id and the correction state, and its score
        // object is changed before the detail screen opens.
        info = (Homework) bundle.getSerializable("Homework");
        overdue = bundle.getBoolean("overdue");
        // Type 1 or an overdue paper shows the result section and a loading dialog and fetches
        // statistics first. Otherwise the grids are built at once from the passed question list,
        // and no statistics or ranking are requested.
        if (mType == 1 || overdue) {
            findViewById(R.id.test_resutl).setVisibility(View.VISIBLE);
            DialogUtil.showProgressDialog(this, "数据加载中...");
            requestData();
        } else {
            setData();
        }
        // Grid taps turn the question's 1-based preface number into a zero-based position; for
        // example, preface 3 becomes position 2. A grid gets an adapter only when setData has
        // created its list, so a grid without a list has no items to tap.
        sGridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int prefaceInt = sList.get(arg2).getPreface().intValue();
                if (isFromSubmit) {
                    reFreshHomework(prefaceInt - 1);
                } else {
                    goBackHomework(prefaceInt - 1);
                }
            }
        });
        mGridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int prefaceInt = mList.get(arg2).getPreface().intValue();
                if (isFromSubmit) {
                    reFreshHomework(prefaceInt - 1);
                } else {
                    goBackHomework(prefaceInt - 1);
                }
            }
        });
        zGridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int prefaceInt = zList.get(arg2).getPreface().intValue();
                if (isFromSubmit) {
                    reFreshHomework(prefaceInt - 1);
                } else {
                    goBackHomework(prefaceInt - 1);
                }
            }
        });
        fGridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                int prefaceInt = fList.get(arg2).getPreface().intValue();
                if (isFromSubmit) {
                    reFreshHomework(prefaceInt - 1);
                } else {
                    goBackHomework(prefaceInt - 1);
                }
            }
        });

        // 自动提交
        autoCommit = bundle.getBoolean("autoCommit", false);
        // Both flags are read after requestData has started; its response handler checks them to
        // decide whether to reload the paper, so it relies on them being set by the time the
        // response is handled.
        commited = bundle.getBoolean("commited", false);
        // A one-button dialog tells the student that the teacher collected the paper; it only
        // informs and changes no state.
        if (autoCommit) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("快去看看自己的作答情况吧！");
            builder.setTitle("老师已收卷啦！");
            builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        // The help-correct button is wired separately, with this activity as its listener.
        help_correct = (TextView) findViewById(R.id.help_correct);
        help_correct.setOnClickListener(this);
    }

    private void goBackHomework(int position) {
        // Hands the zero-based question position back to the caller under result code 222 and
        // closes; used when the screen was not opened from a submission.
        Intent data = new Intent();
        data.putExtra("position", position);
        setResult(222, data);
        finish();
    }

    private void reFreshHomework(int position) {
        // Sets the work state of info's score to 1 on the shared object, then opens
        // StudentHomeworkDetailActivity at the given position with isFromCheckResult set.
        // Finishing afterwards removes this screen from the back stack.
        Intent intent = new Intent(this, StudentHomeworkDetailActivity.class);
        info.getScore().setWorkState((long) 1);
        intent.putExtra("homeworkInfo", info);
        intent.putExtra("courseName", courseNameStr);
        intent.putExtra("position", position);
        intent.putExtra("isFromCheckResult", true);
        startActivity(intent);
        finish();
    }

    private void setData() {
        // Splits mTextlist by question type into per-type lists and binds them to grids. It then
        // inflates one labelled block per comprehension and cloze question, each holding its own
        // grid of sub-question badges. A list exists only when its count is above zero, so
        // mTextlist must hold no type whose count is zero, and it must not be null.
        if (radioCount > 0) {
            single.setVisibility(View.VISIBLE);
            sList = new ArrayList<ClickTestPaper>();
        }
        if (multipleCount > 0) {
            multiple.setVisibility(View.VISIBLE);
            mList = new ArrayList<ClickTestPaper>();
        }
        if (essayCount > 0) {
            subjectivity.setVisibility(View.VISIBLE);
            zList = new ArrayList<ClickTestPaper>();
        }
        if (fillTheBlanksCount > 0) {
            fillTheBlanks.setVisibility(View.VISIBLE);
            fList = new ArrayList<ClickTestPaper>();
        }
        if (clozeTestsCount > 0) {
            clozeList = new ArrayList<ClickTestPaper>();
        }
        if (comprehensionsCount > 0) {
            cList = new ArrayList<ClickTestPaper>();
        }

        // Each question is matched against every type code on its own. The code's comments mark
        // STTX.1, STTX.2 and STTX.5; STTX.3, STTX.6 and STTX.7 feed the fill-in, cloze and
        // comprehension lists.
        for (ClickTestPaper clickTestPaper : mTextlist) {
            String type = clickTestPaper.getType();
            if ("STTX.1".equals(type)) {// 单选
                sList.add(clickTestPaper);
            }
            if ("STTX.2".equals(type)) {// 多选
                mList.add(clickTestPaper);
            }
            if ("STTX.5".equals(type)) {// 主观
                zList.add(clickTestPaper);
            }
            if ("STTX.3".equals(type)) {
                fList.add(clickTestPaper);
            }
            if ("STTX.6".equals(type)) {
                clozeList.add(clickTestPaper);
            }
            if ("STTX.7".equals(type)) {
                cList.add(clickTestPaper);
            }
        }
        if (radioCount > 0) {
            sAdapter = new MyBaseAdapter(sList);
            sGridview.setAdapter(sAdapter);
        }
        if (multipleCount > 0) {
            mAdapter = new MyBaseAdapter(mList);
            mGridview.setAdapter(mAdapter);
        }
        if (essayCount > 0) {
            zAdapter = new MyBaseAdapter(zList);
            zGridview.setAdapter(zAdapter);
        }
        if (comprehensionsCount > 0) {
            // Blocks are indexed from zero up to the count into cList, so cList must hold at least
            // comprehensionsCount entries. A question without a sub-question list gets no block.
            for (int i = 0; i < comprehensionsCount; i++) {
                View inflate = View.inflate(this, R.layout.click_test_item, null);
                TextView tv = (TextView) inflate.findViewById(R.id.title_tv);
                MyGridView gridview = (MyGridView) inflate.findViewById(R.id.gridView);
                ArrayList<PaperTopicCrosshead> paperCrossheads = cList.get(i).getPaperTopicCrossheads();
                if (paperCrossheads != null) {
                    gridview.setAdapter(new MyBaseAdapter1(paperCrossheads));
                    tv.setText("阅读理解题");
                    // The block's question is captured in a final local, so each listener refers
                    // to its own question rather than to the loop index.
                    final ClickTestPaper paper = cList.get(i);
                    // A sub-question tap carries the parent's zero-based position, the child index
                    // and type STTX.7. For example, preface 5 with its third child tapped gives
                    // position 4 and child_position 2. With isFromSubmit the detail screen reopens
                    // after the work state is set to 1; otherwise these values return under result
                    // code 111.
                    gridview.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            int prefaceInt = paper.getPreface();
                            if (isFromSubmit) {
                                Intent intent = new Intent(CheckResultActivity.this, StudentHomeworkDetailActivity
                                        .class);
                                info.getScore().setWorkState((long) 1);
                                intent.putExtra("homeworkInfo", info);
                                intent.putExtra("courseName", courseNameStr);
                                intent.putExtra("position", prefaceInt - 1);
                                intent.putExtra("type", "STTX.7");
                                intent.putExtra("child_position", position);
                                intent.putExtra("isFromCheckResult", true);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent data = new Intent();
                                data.putExtra("position", prefaceInt - 1);
                                data.putExtra("type", "STTX.7");
                                data.putExtra("child_position", position);
                                setResult(111, data);
                                finish();
                            }
                        }
                    });
                    comprehensions_layout.addView(inflate);
                }
            }
        }
        if (clozeTestsCount > 0) {
            // Same construction as the comprehension blocks, driven by clozeList and tagged STTX.6
            // in both the detail intent and the result.
            for (int i = 0; i < clozeTestsCount; i++) {
                View inflate = View.inflate(this, R.layout.click_test_item, null);
                TextView tv = (TextView) inflate.findViewById(R.id.title_tv);
                MyGridView gridview = (MyGridView) inflate.findViewById(R.id.gridView);
                ArrayList<PaperTopicCrosshead> paperCrossheads = clozeList.get(i).getPaperTopicCrossheads();
                if (paperCrossheads != null) {
                    gridview.setAdapter(new MyBaseAdapter1(paperCrossheads));
                    tv.setText("完形填空题");
                    final ClickTestPaper paper = clozeList.get(i);
                    gridview.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            int prefaceInt = paper.getPreface();
                            if (isFromSubmit) {
                                Intent intent = new Intent(CheckResultActivity.this, StudentHomeworkDetailActivity
                                        .class);
                                info.getScore().setWorkState((long) 1);
                                intent.putExtra("homeworkInfo", info);
                                intent.putExtra("courseName", courseNameStr);
                                intent.putExtra("position", prefaceInt - 1);
                                intent.putExtra("type", "STTX.6");
                                intent.putExtra("child_position", position);
                                intent.putExtra("isFromCheckResult", true);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent data = new Intent();
                                data.putExtra("position", prefaceInt - 1);
                                data.putExtra("type", "STTX.6");
                                data.putExtra("child_position", position);
                                setResult(111, data);
                                finish();
                            }
                        }
                    });
                    clozeTests_layout.addView(inflate);
                }
            }
        }
        if (fillTheBlanksCount > 0) {
            // The fill-in grid is bound last; its badges use blankAnswer as the expected answer.
            fAdapter = new MyBaseAdapter(fList);
            fGridview.setAdapter(fAdapter);
        }
    }

    /**
     * Set from the intent in initView. When true, the summary shows a not-submitted state and
     * every subjective badge is orange whatever the correction state.
     */
    private boolean overdue;

    /**
     * 数据加载
     */
    private void requestData() {
        // Posts the arrangement id, with the login token both as a header and as a form field, to
        // load the score ranking and the class statistics. Ranking rows are appended to list, and
        // the first dijigejiao entry's diji value becomes the rank text. Average and maximum
        // scores are formatted by StringUtil.doubleTrans.
        info.getClassId();
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("examinationArrangementId", examinationArrangementId);
        HttpRequest.post(BaseConfig.BASE_URL + "/homework/getbaseInfoToOne", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // Any parsing error, such as a missing object or array, is caught and only closes
                // the loading dialog, which leaves the views partly filled and the grids unbuilt.
                try {
                    JSONObject object = jsonObject.getJSONObject("object");
                    JSONArray scoreRanking = object.getJSONArray("scoreRanking");

                    for (int i = 0; i < scoreRanking.size(); i++) {
                        JSONObject js = scoreRanking.getJSONObject(i);
                        String json = js.toString();
                        // Each ranking entry is turned back into text and read with Gson into
                        // StudentScore.
                        StudentScore score = HttpAgent.getGson().fromJson(json, StudentScore.class);
                        list.add(score);
                    }
                    JSONObject statHomework = object.getJSONObject("statHomework");
                    // 第几个提交
                    JSONArray dijigejiao = object.getJSONArray("dijigejiao");
                    // The rank is set only when the array is present and non-empty; otherwise the
                    // layout's own text stays.
                    if (dijigejiao != null && dijigejiao.size() > 0) {
                        submit_number.setText(dijigejiao.getJSONObject(0).getString("diji"));
                    }
                    grade.setText(StringUtil.doubleTrans(statHomework.getDouble("avg_score")));
                    max_grade.setText(StringUtil.doubleTrans(statHomework.getDouble("max_score")));
                    // The ring percentage uses integer division: 7 right and 3 wrong give 700 / 10
                    // = 70. When no answers are counted, the ring shows 0 instead of dividing by
                    // zero.
                    int right_count = statHomework.getIntValue("right_Count");
                    int wrong_count = statHomework.getIntValue("wrong_Count");
                    int num = right_count + wrong_count;
                    int count = 0;
                    if (num > 0) {
                        count = (right_count * 100) / num;
                    }
                    roundProgressBar.setProgress(count);
                    // 已批改时显示得分
                    if (info.getScore().getCorrectState() == 1l) {
                        // Any correction state other than 1 shows a waiting message and hides the
                        // unit.
                        myScore.setText(StringUtil.doubleTrans(statHomework.getDouble("score")));
                        unit.setVisibility(View.VISIBLE);
                    } else {
                        myScore.setText("等待老师批改");
                        unit.setVisibility(View.GONE);
                    }
                    // Overdue overrides the display set above: the progress ring is hidden, the
                    // score shows dashes, the rank is hidden and the overdue layout appears.
                    if (overdue) {
                        progressLayout.setVisibility(View.GONE);
                        myScore.setText("--");
                        myScore.setTextColor(getResources().getColor(R.color.textcolor_big));
                        submit_number.setVisibility(View.GONE);
                        submitTv.setVisibility(View.GONE);
                        numTv.setText("未提交");
                        overdueLayout.setVisibility(View.VISIBLE);
                    }
                    // 自动提交或者历史已经提交过
                    if (autoCommit || commited) {
                        // On this path the questions are reloaded from the server before the grids
                        // are built, and requestClickTestPapers closes the dialog itself.
                        // Otherwise the intent's list is used and the dialog closes here.
                        requestClickTestPapers();
                    } else {
                        setData();
                        DialogUtil.closeProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A network failure shows a connectivity toast and closes the dialog; no grids are
                // built on this path.
                super.onFailure(errorCode, msg);
                Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    private String encodeStr(String urlStr) {
        // URL-encodes the whole string with UTF-8 as soon as one character falls in the CJK range
        // 0x4E00 to 0x9FBB, and returns it unchanged when none does. Because the whole string is
        // encoded, separators change too: a path like "a/头.png" gets its slash turned into %2F,
        // and spaces would become plus signs.
        try {
            char[] chars = urlStr.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                char ch = chars[i];
                if (ch >= 0x4E00 && ch <= 0x9fbb) {
                    return urlStr = URLEncoder.encode(urlStr, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }
        return urlStr;
    }

    /**
     * 获取点击批改信息
     */
    private void requestClickTestPapers() {
        // Fetches the full paper on the io scheduler and handles it on the main thread; the map
        // carries the login token and info's type, work type, class id and unique id. The
        // subscription goes into mDisposables so onDestroy can cancel it.
        HashMap<String, String> map = new HashMap<>();
        map.put("loginToken", MyApplication.getUser_2().getLoginToken());
        map.put("type", info.getType() + "");
        map.put("workType", info.getWorkType());
        map.put("classId", info.getClassId());
        map.put("uniqueId", info.getUniqueId());
        mDisposables.add(mApiFactory.queryFinish(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        try {
                            int code = jsonObject.getIntValue("code");
                            String tips = jsonObject.getString("tips");
                            // An empty-paper response (code -1 with that exact tips text) only
                            // shows a toast, and setData below still runs with mTextlist as it
                            // was. With code -1 and no tips, equals on null throws, and the catch
                            // reports a failed request.
                            if (code == -1 && tips.equals("该试卷为空！")) {
                                Toast.makeText(getBaseContext(), "该试卷为空", Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject object = jsonObject.getJSONObject("object");
                                JSONObject paper = object.getJSONObject("paper");
                                // mTextlist is created when the intent supplied none, then
                                // cleared, so the server's questions replace any that were passed
                                // in.
                                if (mTextlist == null) {
                                    mTextlist = new ArrayList<>();
                                }
                                mTextlist.clear();
                                JSONArray texts = paper.getJSONArray("essayQuestions");// 主观
                                JSONArray singles = paper.getJSONArray("radioChoice");// 单选
                                JSONArray multiples = paper.getJSONArray("multipleChoice");// 多选
                                JSONArray blanks = paper.getJSONArray("fillTheBlanks");// 填空
                                JSONArray clozeTests = paper.getJSONArray("clozeTests");// 完形填空题
                                JSONArray comprehensions = paper.getJSONArray("comprehensions");// 阅读理解题
                                // Each group holds entries with a choice array, and every element
                                // becomes one ClickTestPaper. Groups are appended as single,
                                // multiple, subjective, fill-in, cloze, comprehension, and each
                                // per-type list keeps the server's order. A group missing from the
                                // paper makes size() throw, which the catch handles.
                                for (int i = 0; i < singles.size(); i++) {
                                    JSONObject single = singles.getJSONObject(i);
                                    JSONArray choice = single.getJSONArray("choice");
                                    for (int j = 0; j < choice.size(); j++) {
                                        JSONObject item = choice.getJSONObject(j);
                                        String json = item.toString();
                                        ClickTestPaper clickTestPaper = HttpAgent.getGson().fromJson(json,
                                                ClickTestPaper
                                                .class);
                                        mTextlist.add(clickTestPaper);
                                    }
                                }
                                for (int i = 0; i < multiples.size(); i++) {
                                    JSONObject multiple = multiples.getJSONObject(i);
                                    JSONArray choice = multiple.getJSONArray("choice");
                                    for (int j = 0; j < choice.size(); j++) {
                                        JSONObject item = choice.getJSONObject(j);
                                        String json = item.toString();
                                        ClickTestPaper clickTestPaper = HttpAgent.getGson().fromJson(json,
                                                ClickTestPaper
                                                .class);
                                        mTextlist.add(clickTestPaper);
                                    }
                                }
                                for (int i = 0; i < texts.size(); i++) {
                                    JSONObject text = texts.getJSONObject(i);
                                    JSONArray choice = text.getJSONArray("choice");
                                    for (int j = 0; j < choice.size(); j++) {
                                        JSONObject item = choice.getJSONObject(j);
                                        String json = item.toString();
                                        ClickTestPaper clickTestPaper = HttpAgent.getGson().fromJson(json,
                                                ClickTestPaper
                                                .class);
                                        mTextlist.add(clickTestPaper);
                                    }
                                }
                                for (int i = 0; i < blanks.size(); i++) {
                                    JSONObject blank = blanks.getJSONObject(i);
                                    JSONArray choice = blank.getJSONArray("choice");
                                    for (int j = 0; j < choice.size(); j++) {
                                        JSONObject item = choice.getJSONObject(j);
                                        String json = item.toString();
                                        ClickTestPaper clickTestPaper = HttpAgent.getGson().fromJson(json,
                                                ClickTestPaper
                                                .class);
                                        mTextlist.add(clickTestPaper);
                                    }
                                }
                                for (int i = 0; i < clozeTests.size(); i++) {
                                    JSONObject clozeTest = clozeTests.getJSONObject(i);
                                    JSONArray choice = clozeTest.getJSONArray("choice");
                                    for (int j = 0; j < choice.size(); j++) {
                                        JSONObject item = choice.getJSONObject(j);
                                        String json = item.toString();
                                        ClickTestPaper clickTestPaper = HttpAgent.getGson().fromJson(json,
                                                ClickTestPaper
                                                .class);
                                        mTextlist.add(clickTestPaper);
                                    }
                                }
                                for (int i = 0; i < comprehensions.size(); i++) {
                                    JSONObject comprehension = comprehensions.getJSONObject(i);
                                    JSONArray choice = comprehension.getJSONArray("choice");
                                    for (int j = 0; j < choice.size(); j++) {
                                        JSONObject item = choice.getJSONObject(j);
                                        String json = item.toString();
                                        ClickTestPaper clickTestPaper = HttpAgent.getGson().fromJson(json,
                                                ClickTestPaper
                                                .class);
                                        mTextlist.add(clickTestPaper);
                                    }
                                }
                            }
                            // Runs on both the empty-paper and the normal branch, once mTextlist
                            // is final.
                            setData();
                            DialogUtil.closeProgressDialog();
                        } catch (Exception e) {
                            // Parsing failures close the dialog and show a request-failed toast,
                            // leaving the grids unbuilt.
                            e.printStackTrace();
                            DialogUtil.closeProgressDialog();
                            Toast.makeText(getBaseContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Stream errors only close the loading dialog; no message is shown.
                        DialogUtil.closeProgressDialog();
                    }
                }));
    }

    /**
     * Ranking adapter over list. Even and odd rows are declared as two view types, so the ListView
     * recycles them separately, and each row's background colour follows the parity of its
     * position.
     */
    class MyAdapter extends BaseAdapter {
        final int ONE_TYPE = 0;
        final int TWO_TYPE = 1;
        /**
         * commitTime is read as epoch milliseconds and shown in this year/month/day
         * hour:minute:second pattern.
         */
        private SimpleDateFormat matter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(CheckResultActivity.this, R.layout.student_score_item, null);
                holder.head = (ImageView) convertView.findViewById(R.id.user_head);
                holder.number = (TextView) convertView.findViewById(R.id.number);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.bar = (ProgressBar) convertView.findViewById(R.id.my_progress);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                holder.createTime = (TextView) convertView.findViewById(R.id.create_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            StudentScore score = list.get(arg0);
            int position = getItemViewType(arg0);
            if (position == this.ONE_TYPE) {
                convertView.setBackgroundColor(CheckResultActivity.this.getResources().getColor(R.color
                        .titlebar_background));
            } else {
                // As an ARGB int, -1 is opaque white, used for odd rows.
                convertView.setBackgroundColor(-1);
            }
            // mCount counts consecutive getView calls for row 0 and is reset by any other row.
            // From the second call in a row for row 0, only the background is updated, and the
            // texts, bar and image from the last binding stay. The sequence 0, 0 gives counts 1
            // then 2, so the second call returns early; the sequence 0, 3, 0 gives 1, 0, 1, so
            // every call binds.
            if (arg0 == 0) {
                mCount += 1;
            } else {
                mCount = 0;
            }
            if (mCount > 1) {
                return convertView;
            }
            // The shown rank is the 1-based row index, so the ranking order is the order of the
            // server's scoreRanking array.
            holder.number.setText(arg0 + 1 + "");
            holder.name.setText(score.getRealName());
            holder.score.setText(score.getTscore() + "");
            String commitTime = score.getCommitTime();
            // The time is shown only when present; Long.valueOf throws on text that is not a
            // number.
            if (StringUtil.isNotEmpty(commitTime)) {
                Date date = new Date(Long.valueOf(commitTime));
                holder.createTime.setText(matter.format(date));
            }
            double max = totalScore;
            double len = score.getTscore();
            // The bar percentage is the score over full marks, truncated: 45 of 60 gives 4500 / 60
            // = 75. A totalScore of 0 makes the double division infinite or NaN, which the int
            // cast turns into Integer.MAX_VALUE or 0.
            int count = (int) ((len * 100) / max);
            holder.bar.setProgress(count);
            String photoUrl = score.getPhotoUrl();
            // A photo path containing Chinese characters is URL-encoded before BaseUtil turns it
            // into a cloud URL. A null path loads null, and both the placeholder and the error
            // image are base_map.
            String cloudPhotoUrlToken = photoUrl == null ? null : BaseUtil.getCloudTokenYunPanUrlByPath(encodeStr(photoUrl));
            Glide.with(getApplicationContext()).load(cloudPhotoUrlToken)
                    .placeholder(R.drawable.base_map)
                    .error(R.drawable.base_map)
                    .into(holder.head);
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Even positions get type 0 (the title bar colour) and odd positions type 1 (white).
            if (position % 2 == 0) {
                return this.ONE_TYPE;
            } else {
                return this.TWO_TYPE;
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class ViewHolder {
            public ImageView head;
            public TextView name, score, number, createTime;
            public ProgressBar bar;
        }
    }

    /**
     * Shared by every MyAdapter.getView call; it holds the run length of consecutive requests for
     * row 0.
     */
    private int mCount = 0;

    /**
     * Badge grid for one question group. Every call inflates a fresh view without reusing the
     * recycled one, and the badge shows the question's preface number.
     */
    class MyBaseAdapter extends BaseAdapter {
        List<ClickTestPaper> mlist;

        public MyBaseAdapter(List<ClickTestPaper> mlist) {
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mlist.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View inflate = View.inflate(getBaseContext(), R.layout.number_item, null);
            TextView numTv = (TextView) inflate.findViewById(R.id.num_tv);
            ClickTestPaper clickTestPaper = mlist.get(arg0);
            numTv.setText(clickTestPaper.getPreface() + "");
            String type = clickTestPaper.getType();
            // Subjective badges: overdue gives orange; correction state 0 gives the outlined gray
            // badge; otherwise the badge is orange when the question has a score and outlined gray
            // when it has none.
            if ("STTX.5".equals(type)) {
                if (overdue) {
                    numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_orange_bg));
                    numTv.setTextColor(Color.WHITE);
                } else if (info.getScore().getCorrectState() == 0) {// 没有批改
                    numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_bg_with_stroke));
                    numTv.setTextColor(getResources().getColor(R.color.circle_gray));
                } else {
                    if (clickTestPaper.getScore() != null) {// 已批改
                        numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_orange_bg));
                        numTv.setTextColor(Color.WHITE);
                    } else {
                        numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_bg_with_stroke));
                        numTv.setTextColor(getResources().getColor(R.color.circle_gray));
                    }
                }
            } else {
                String sumbitAnswer = clickTestPaper.getSumbitAnswer();
                String correctItem = clickTestPaper.getCorrectItem();
                // Fill-in questions are compared against blankAnswer instead of correctItem.
                if ("STTX.3".equals(type)) {
                    correctItem = clickTestPaper.getBlankAnswer();
                }
                // For multiple choice, spaces and commas are removed from the student's answer and
                // its letters are sorted, so "C, A" becomes "AC". correctItem only has spaces and
                // commas removed, so "A,C" becomes "AC" and matches.
                if ("STTX.2".equals(type) && sumbitAnswer != null) {
                    char[] arr = sumbitAnswer.replace(" ", "").replace(",", "").toCharArray();
                    Arrays.sort(arr);
                    sumbitAnswer = String.valueOf(arr);
                    correctItem = correctItem.replace(" ", "").replace(",", "");
                }
                // Green only for a non-empty answer equal to the expected one; a wrong or
                // unanswered question is red.
                if (sumbitAnswer != null && !"".equals(sumbitAnswer) && sumbitAnswer.equals(correctItem)) {
                    numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_green_bg));
                    numTv.setTextColor(Color.WHITE);
                } else {
                    numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_red_bg));
                    numTv.setTextColor(Color.WHITE);
                }
            }

            return inflate;
        }
    }

    /**
     * Sub-question badges for one cloze or comprehension question, numbered from 1 by index rather
     * than by preface.
     */
    class MyBaseAdapter1 extends BaseAdapter {
        List<PaperTopicCrosshead> mlist;

        public MyBaseAdapter1(List<PaperTopicCrosshead> mlist) {
            this.mlist = mlist;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return mlist.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View inflate = View.inflate(getBaseContext(), R.layout.number_item, null);
            TextView numTv = (TextView) inflate.findViewById(R.id.num_tv);
            PaperTopicCrosshead clickTestPaper = mlist.get(arg0);
            numTv.setText((arg0 + 1) + "");
            String sumbitAnswer = clickTestPaper.sumbitAnswer;
            // The student's answer must be non-empty and exactly equal to correctItem, with no
            // spaces removed and no sorting; anything else is red.
            if (sumbitAnswer != null && !"".equals(sumbitAnswer) && sumbitAnswer.equals(clickTestPaper.correctItem)) {
                numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_green_bg));
                numTv.setTextColor(Color.WHITE);
            } else {
                numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_red_bg));
                numTv.setTextColor(Color.WHITE);
            }
            return inflate;
        }
    }

}
