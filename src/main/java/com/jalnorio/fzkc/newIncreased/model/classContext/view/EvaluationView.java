/*
 * Shows a course evaluation form and, once the user has rated, a read-only summary of that
 * evaluation. Rating-bar, difficulty-button and text listeners write straight into the shared
 * mCourseEvaluation. Submit checks that every score is set, asks for confirmation, then posts the
 * scores and fetches the stored evaluation back. It then switches to the submitted layout and
 * redraws from the merged data. Callers can also hand in an existing evaluation through
 * setCourseEvaluation, which picks the layout by whether a personal score already exists.
 */
package com.jalnorio.fzkc.newIncreased.model.classContext.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.CourseEvaluation;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyRatingBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class EvaluationView extends FrameLayout {

    /**
     * Two layout groups that are toggled together; switchToSubmitted hides the first and shows the
     * second, and nothing here switches back.
     */
    private View mGroupNotSubmitted;
    private View mGroupSubmitted;

    private MyRatingBar mBarKnowledge;
    private TextView mTvKnowledge;

    private MyRatingBar mBarInterest;
    private TextView mTvInterest;

    private MyRatingBar mBarInteraction;
    private TextView mTvInteraction;

    private MyRatingBar mBarDesign;
    private TextView mTvDesign;

    private View mActionEasy;
    private View mActionMedium;
    private View mActionDifficult;

    private EditText mEditContent;

    private View mActionSubmit;

    private TextView mTvName;
    private MyRatingBar mBarTotal;
    private TextView mTvTotal;
    private TextView mTvRemarkContent;

    /**
     * Single mutable model behind the whole view; every listener reads this field at event time,
     * so replacing it via setCourseEvaluation redirects all later edits to the new object.
     */
    private CourseEvaluation mCourseEvaluation = new CourseEvaluation();
    /**
     * Collects the submit request so onDetachedFromWindow can clear it, and no callback touches
     * the views after the view leaves the window.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ApiFactory mApiFactory = new ApiFactory();

    public EvaluationView(Context context) {
        this(context, null);
    }

    public EvaluationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvaluationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root must happen before initView, and initView before initEvent,
        // because the listeners are attached to the views that initView looks up.
        LayoutInflater.from(context).inflate(R.layout.widget_class_context_evaluation, this);
        initView();
        initEvent();
    }

    private void initEvent() {
        // Stars are truncated to an int before doubling, so the label shows a 0-10 scale while the
        // model keeps the star count: rating 3.5 becomes 3, shown as "6分" and stored as 3.
        mBarKnowledge.setOnRatingChangeListener((rating) -> {
            mTvKnowledge.setText(String.valueOf(((int)rating * 2)).concat("分"));
            mCourseEvaluation.setKnowledgeScore((int)rating);
        });

        mBarInterest.setOnRatingChangeListener((rating) -> {
            mTvInterest.setText(String.valueOf(((int)rating * 2)).concat("分"));
            mCourseEvaluation.setInterestScore((int)rating);
        });

        mBarInteraction.setOnRatingChangeListener((rating) -> {
            mTvInteraction.setText(String.valueOf(((int)rating * 2)).concat("分"));
            mCourseEvaluation.setInteractivityScore((int)rating);
        });

        mBarDesign.setOnRatingChangeListener((rating) -> {
            mTvDesign.setText(String.valueOf(((int)rating * 2)).concat("分"));
            mCourseEvaluation.setCourseDesignScore((int)rating);
        });

        // The three difficulty buttons act as a radio group: each click selects one, clears the
        // other two and stores 0, 1 or 2, the same codes updateView maps back to selection.
        mActionEasy.setOnClickListener((view) -> {
            mActionEasy.setSelected(true);
            mActionMedium.setSelected(false);
            mActionDifficult.setSelected(false);
            mCourseEvaluation.setWorkDifficulty(0);
        });

        mActionMedium.setOnClickListener((view) -> {
            mActionEasy.setSelected(false);
            mActionMedium.setSelected(true);
            mActionDifficult.setSelected(false);
            mCourseEvaluation.setWorkDifficulty(1);
        });

        mActionDifficult.setOnClickListener((view) -> {
            mActionEasy.setSelected(false);
            mActionMedium.setSelected(false);
            mActionDifficult.setSelected(true);
            mCourseEvaluation.setWorkDifficulty(2);
        });

        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including when updateView calls setText, so the remark in
                // the model always matches the field.
                mCourseEvaluation.setRemark(editable.toString());
            }
        });

        mActionSubmit.setOnClickListener((view) -> {
            // A zero or negative star score in any of the four categories, or a negative
            // difficulty, blocks submission with a toast before any dialog or request.
            if (mCourseEvaluation.getKnowledgeScore() <= 0
                    || mCourseEvaluation.getInterestScore() <= 0
                    || mCourseEvaluation.getInteractivityScore() <= 0
                    || mCourseEvaluation.getCourseDesignScore() <= 0
                    || mCourseEvaluation.getWorkDifficulty() < 0) {
                Toast.makeText(getContext(), "请给难度与上课内容评分", Toast.LENGTH_SHORT).show();
                return;
            }
            // Sending happens only from the positive button; cancelling just dismisses the dialog,
            // so the model stays editable.
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setMessage("每人只能评价一次哦");
            builder.setPositiveButton("发送", (dialog, which) -> {
                dialog.dismiss();
                sendGrade();
            });
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();

        });
    }

    /**
     * The argument must not be null, since it is dereferenced at once. A positive personal score
     * marks it as already submitted, so the read-only layout is shown before the values are drawn.
     */
    public void setCourseEvaluation(CourseEvaluation evaliexit) {
        Log.e("Alex", "evaluation: " + evaliexit);
        mCourseEvaluation = evaliexit;
        if (mCourseEvaluation.getMyScore() > 0) {
            switchToSubmitted();
        }
        updateView();
    }

    private void updateView() {
        // Category bars receive the raw star counts, while the total bar gets half the 0-10
        // personal score: a score of 7.5 becomes 3.75 stars.
        mBarKnowledge.setStar(mCourseEvaluation.getKnowledgeScore());
        mBarInterest.setStar(mCourseEvaluation.getInterestScore());
        mBarInteraction.setStar(mCourseEvaluation.getInteractivityScore());
        mBarDesign.setStar(mCourseEvaluation.getCourseDesignScore());
        mActionEasy.setSelected(mCourseEvaluation.getWorkDifficulty() == 0);
        mActionMedium.setSelected(mCourseEvaluation.getWorkDifficulty() == 1);
        mActionDifficult.setSelected(mCourseEvaluation.getWorkDifficulty() == 2);
        // An empty remark leaves both text views as they were rather than blanking them.
        if (!TextUtils.isEmpty(mCourseEvaluation.getRemark())) {
            mEditContent.setText(mCourseEvaluation.getRemark());
        }
        // The displayed name comes from the application's current user, not from the evaluation
        // object.
        mTvName.setText(MyApplication.getUser_2().getRealName());
        mBarTotal.setStar((float)mCourseEvaluation.getMyScore() / 2);
        mTvTotal.setText(String.valueOf(mCourseEvaluation.getMyScore()).concat("分"));
        if (!TextUtils.isEmpty(mCourseEvaluation.getRemark())) {
            mTvRemarkContent.setText(mCourseEvaluation.getRemark());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("Alex", "onAttachedToWindow: ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // clear disposes the pending submit chain but keeps the container usable if the view is
        // attached again.
        mCompositeDisposable.clear();
        Log.e("Alex", "onDetachedFromWindow: ");
    }

    private void switchToSubmitted() {
        mGroupNotSubmitted.setVisibility(View.GONE);
        mGroupSubmitted.setVisibility(View.VISIBLE);
        // Bars become non-clickable and difficulty buttons disabled, so the shown evaluation
        // cannot be edited; the buttons keep their selected state for display.
        mBarTotal.setClickable(false);
        mBarKnowledge.setClickable(false);
        // Category bars switch to half steps before updateView sets their values from the server
        // response.
        mBarKnowledge.setStepSize(MyRatingBar.StepSize.Half);
        mBarInterest.setClickable(false);
        mBarInterest.setStepSize(MyRatingBar.StepSize.Half);
        mBarInteraction.setClickable(false);
        mBarInteraction.setStepSize(MyRatingBar.StepSize.Half);
        mBarDesign.setClickable(false);
        mBarDesign.setStepSize(MyRatingBar.StepSize.Half);
        mActionEasy.setEnabled(false);
        mActionMedium.setEnabled(false);
        mActionDifficult.setEnabled(false);
    }

    public void sendGrade() {
        HashMap<String, Object> params = new HashMap<>();
        // Star counts are doubled to the 0-10 scale the labels show, e.g. 4 stars are sent as 8. A
        // null remark is sent as an empty string.
        params.put("targetId", mCourseEvaluation.getCourseId());
        params.put("type", 0);
        params.put("knowledgeVolumnScore", mCourseEvaluation.getKnowledgeScore() * 2);
        params.put("interestingnessScore", mCourseEvaluation.getInterestScore() * 2);
        params.put("interactivityScore", mCourseEvaluation.getInteractivityScore() * 2);
        params.put("courseDesignScore", mCourseEvaluation.getCourseDesignScore() * 2);
        params.put("workDifficulty", mCourseEvaluation.getWorkDifficulty());
        params.put("remark", mCourseEvaluation.getRemark() == null ? "" : mCourseEvaluation.getRemark());
        // The progress dialog opens on subscribe, the follow-up query for this course runs after
        // the post succeeds, and results are handled on the main thread. An error in either
        // request reaches the error callback.
        mCompositeDisposable.add(mApiFactory.postEvaluation(params)
                .doOnSubscribe(disposable -> DialogUtil.showProgressDialog(getContext(), "提交中..."))
                .observeOn(Schedulers.io())
                .flatMap(result -> {
                    return mApiFactory.queryMyEvaluation(mCourseEvaluation.getCourseId());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((response) -> {
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                    CourseEvaluation evaluation = response.getObject();
                    // The personal score is computed from the local star counts before they are
                    // overwritten with the server values below, so this line must stay first.
                    // Stars 4, 3, 5, 3 give (8 + 6 + 10 + 6) / 4 = 7.5.
                    double totalScore = (mCourseEvaluation.getKnowledgeScore() * 2 + mCourseEvaluation.getInterestScore() * 2 + mCourseEvaluation.getInteractivityScore() * 2 + mCourseEvaluation.getCourseDesignScore() * 2) / 4f;
                    mCourseEvaluation.setMyScore(toOnePoint(totalScore));
                    // Course-wide score, like state and the four category scores plus difficulty
                    // are then taken from the fetched evaluation; the remark is kept from local
                    // input.
                    mCourseEvaluation.setCourseScore(evaluation.getCourseScore());
                    mCourseEvaluation.setZan(evaluation.isZan());
                    mCourseEvaluation.setKnowledgeScore(evaluation.getKnowledgeScore());
                    mCourseEvaluation.setInterestScore(evaluation.getInterestScore());
                    mCourseEvaluation.setInteractivityScore(evaluation.getInteractivityScore());
                    mCourseEvaluation.setCourseDesignScore(evaluation.getCourseDesignScore());
                    mCourseEvaluation.setWorkDifficulty(evaluation.getWorkDifficulty());
                    // Switching layouts before updateView means the redraw fills the read-only
                    // summary with the merged values.
                    switchToSubmitted();
                    updateView();
                }, (e) -> {
                    // On failure the progress dialog is closed and only a toast is shown; the form
                    // stays editable for another attempt.
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
                }));
    }

    private void initView() {

        mGroupSubmitted = findViewById(R.id.group_submit);
        mGroupNotSubmitted = findViewById(R.id.group_not_submit);

        //未提交时的状态
        mBarKnowledge = (MyRatingBar) findViewById(R.id.rat_knowledge);
        mTvKnowledge = (TextView) findViewById(R.id.tv_knowledge_score);

        mBarInterest = (MyRatingBar) findViewById(R.id.rat_interest);
        mTvInterest = (TextView) findViewById(R.id.tv_interest_score);

        mBarInteraction = (MyRatingBar) findViewById(R.id.rat_teacher);
        mTvInteraction = (TextView) findViewById(R.id.tv_teacher_score);

        mBarDesign = (MyRatingBar) findViewById(R.id.rat_course);
        mTvDesign = (TextView) findViewById(R.id.tv_design_score);

        mActionEasy = findViewById(R.id.action_easy);
        mActionMedium = findViewById(R.id.action_medium);
        mActionDifficult = findViewById(R.id.action_difficult);

        mEditContent = (EditText) findViewById(R.id.edit_evaluation_content);

        mActionSubmit = findViewById(R.id.action_submit);

        //已提交状态
        mTvName = (TextView) findViewById(R.id.tv_name);
        mBarTotal = (MyRatingBar) findViewById(R.id.rat_total);
        mTvTotal = (TextView) findViewById(R.id.tv_total_score);
        mTvRemarkContent = (TextView) findViewById(R.id.tv_remark_content);
    }

    /**
     * Truncates toward zero to one decimal place instead of rounding: 7.56 becomes 75.6, then 75,
     * then 7.5.
     */
    private double toOnePoint(double d) {

        return ((int) (d * 10)) / 10D;
    }

    private void addParise() {

    }

    private void cancelParise() {

    }
}
