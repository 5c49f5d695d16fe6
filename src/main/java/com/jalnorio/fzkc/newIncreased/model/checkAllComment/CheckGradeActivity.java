/*
 * Shows a course's rating summary above a pull-to-refresh list of every student comment on that
 * course. onCreate reads the MyCourseVO extra, builds the views and list header, wires the back
 * button and pull listener, then loads once with a progress dialog; a pull reloads without one.
 * Each load chains two requests: the course evaluation fills the header on the main thread, then
 * the comment request runs and its result replaces the shared comment list. Every subscription
 * goes into one CompositeDisposable, which onDestroy clears.
 */
package com.jalnorio.fzkc.newIncreased.model.checkAllComment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.adapter.GradeListAdapter;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.beans.StendentGrade;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.CourseEvaluation;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.view.MyRatingBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明：查看所有评论
 */
public class CheckGradeActivity extends BaseActivity {

    private MyCourseVO mCourseInfo;


    /**
     * Holds every request subscription from fetchData, so onDestroy can cancel all pending ones
     * together before their callbacks touch views.
     */
    private CompositeDisposable mCompositeDisposable;
    private ApiFactory mApiFactory;

    private TextView mTvCourseScore;
    private TextView mTvKnowledge;
    private MyRatingBar mBarKnowledge;
    private TextView mTvInterest;
    private MyRatingBar mBarInterest;
    private TextView mTvInteraction;
    private MyRatingBar mBarInteraction;
    private TextView mTvDesign;
    private MyRatingBar mBarDesign;
    private View mActionEasy;
    private View mActionMedium;
    private View mActionDifficult;
    private View mViewEmpty;
    private GradeListAdapter mAdapter;//评论适配器

    private PullToRefreshListView mStudentCommentPull;

    /**
     * The same list instance given to the adapter in initView. It is changed only in place (clear,
     * addAll, item setters), and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<StendentGrade> mCommentList = new ArrayList<>();

    /**
     * The adapter reports a like toggle for item pos. The new flags are written back into the
     * entry at pos before the list is redrawn.
     */
    private GradeListAdapter.OnItemThumpListener mThumpListener = (pos, isZan, isPraise) -> {
        mCommentList.get(pos).setZan(isZan);
        mCommentList.get(pos).setPraise(isPraise);
        mAdapter.notifyDataSetChanged();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_check_grade);

        // Must be present: fetchData reads its unique id and class id with no null check.
        mCourseInfo = (MyCourseVO) getIntent().getSerializableExtra("MyCourseVO");
        mCompositeDisposable = new CompositeDisposable();
        mApiFactory = new ApiFactory();

        initView();

        initEvent();

        fetchData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes every held subscription, so no result is delivered after the views are
        // gone; the container itself stays usable.
        mCompositeDisposable.clear();
    }

    private void fetchData(boolean refresh) {
        // The evaluation request runs on an io thread. Its result is moved to the main thread
        // because updateHeaderView sets view state.
        mCompositeDisposable.add(mApiFactory.queryMyEvaluation(mCourseInfo.getUnique_id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // Only the first load shows the dialog; a pull refresh already shows the
                    // list's own indicator. Both the success and error paths close the dialog.
                    if (!refresh) {
                        DialogUtil.showProgressDialog(getContext(), "加载中...");
                    }
                })
                .doOnNext(result -> updateHeaderView(result.getObject()))
                .observeOn(Schedulers.io())
                .flatMap(result -> {
                    // Runs on io after the header update. It asks for a single page of at most 100
                    // comments, and no further pages are requested.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("courseId", mCourseInfo.getUnique_id());
                    hashMap.put("schoolClassId", mCourseInfo.getClassId());
                    hashMap.put("currentPage", 1);
                    hashMap.put("pagesize", 100);

                    return mApiFactory.queryAllEvaluation(hashMap);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    DialogUtil.closeProgressDialog();
                    // Clears before adding, so a refresh replaces the comments instead of
                    // appending a second copy.
                    mCommentList.clear();
                    mCommentList.addAll(result.getObject());
                    mAdapter.notifyDataSetChanged();
                    mStudentCommentPull.onRefreshComplete();

                }, throwable -> {
                    // When either request fails, the dialog and refresh indicator stop and the
                    // list keeps its previous content. If the evaluation request fails, the
                    // comment request is never made and the header stays unchanged.
                    throwable.printStackTrace();
                    DialogUtil.closeProgressDialog();
                    mStudentCommentPull.onRefreshComplete();
                }));
    }

    private void initEvent() {
        //返回按钮
        findViewById(R.id.titleLeftTv).setOnClickListener(view -> finish());

        // A pull-down reload passes refresh true, which skips the progress dialog.
        mStudentCommentPull.setOnRefreshListener(refreshView -> {
            fetchData(true);
        });

    }

    private void initView() {
        mAdapter = new GradeListAdapter(this, mCommentList, mThumpListener);

        mStudentCommentPull = (PullToRefreshListView) findViewById(R.id.lv_student_comment);
        ListView listView = mStudentCommentPull.getRefreshableView();

        // Inflated with the ListView as parent but not attached, so the header gets list layout
        // params and scrolls with the comments.
        View header = LayoutInflater.from(this).inflate(R.layout
                .layout_fragment_comment_header, listView, false);
        // Added before setAdapter, because older ListView versions reject addHeaderView once an
        // adapter is set.
        listView.addHeaderView(header);

        // Only pull-down refresh is enabled, matching the single page that fetchData loads.
        mStudentCommentPull.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mStudentCommentPull.setAdapter(mAdapter);

        mTvCourseScore = (TextView) header.findViewById(R.id.tv_my_score);
        mBarKnowledge = (MyRatingBar) header.findViewById(R.id.rat_knowledge);
        mTvKnowledge = (TextView) header.findViewById(R.id.tv_knowledge_score);
        mBarInterest = (MyRatingBar) header.findViewById(R.id.rat_interest);
        mTvInterest = (TextView) header.findViewById(R.id.tv_interest_score);
        mBarInteraction = (MyRatingBar) header.findViewById(R.id.rat_teacher);
        mTvInteraction = (TextView) header.findViewById(R.id.tv_teacher_score);
        mBarDesign = (MyRatingBar) header.findViewById(R.id.rat_course);
        mTvDesign = (TextView) header.findViewById(R.id.tv_design_score);

        mActionEasy = header.findViewById(R.id.action_easy);
        mActionMedium = header.findViewById(R.id.action_medium);
        mActionDifficult = header.findViewById(R.id.action_difficult);
        mViewEmpty = header.findViewById(R.id.empty_view);
    }

    private void updateHeaderView(CourseEvaluation courseEvaluation) {

        mTvCourseScore.setText(String.valueOf(courseEvaluation.getCourseScore()));

        mBarKnowledge.setStar(courseEvaluation.getKnowledgeScore());
        // The star bar takes the raw score, while the text shows it doubled with the 分 suffix. For
        // example, a knowledge score of 4 shows as 8 followed by 分, with digits formatted by
        // String.valueOf for the getter's type.
        mTvKnowledge.setText(String.valueOf(courseEvaluation.getKnowledgeScore() * 2).concat
                ("分"));

        mBarInterest.setStar(courseEvaluation.getInterestScore());
        mTvInterest.setText(String.valueOf(courseEvaluation.getInterestScore() * 2).concat
                ("分"));

        mBarInteraction.setStar(courseEvaluation.getInteractivityScore());
        mTvInteraction.setText(String.valueOf(courseEvaluation.getInteractivityScore() *
                2).concat
                ("分"));

        mBarDesign.setStar(courseEvaluation.getCourseDesignScore());
        mTvDesign.setText(String.valueOf(courseEvaluation.getCourseDesignScore() * 2).concat
                ("分"));

        // Difficulty 0, 1 and 2 select easy, medium and difficult. For those values exactly one
        // view is selected; for any other value none is.
        mActionEasy.setSelected(courseEvaluation.getWorkDifficulty() == 0);
        mActionMedium.setSelected(courseEvaluation.getWorkDifficulty() == 1);
        mActionDifficult.setSelected(courseEvaluation.getWorkDifficulty() == 2);

        // A design score below 0.1 is taken as no evaluation and shows the empty view. INVISIBLE
        // rather than GONE keeps that view's space in the header.
        if (courseEvaluation.getCourseDesignScore() < 0.1) {
            mViewEmpty.setVisibility(View.VISIBLE);
        } else {
            mViewEmpty.setVisibility(View.INVISIBLE);
        }
    }
}
