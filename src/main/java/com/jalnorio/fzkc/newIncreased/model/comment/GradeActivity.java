/*
 * Collects a one-time course rating and posts it to the server. Each of the four rating bars
 * stores its value, truncated to int, in mCourseEvaluation and shows double that as a ten-point
 * label. The three difficulty views act as a single choice, and every edit of the remark box is
 * copied into the evaluation. Submit checks the scores, asks for confirmation, then sendGrade
 * doubles the scores into a request. On success it opens CheckGradeActivity and finishes. Requests
 * are held in mCompositeDisposable, which onDestroy clears.
 */
package com.jalnorio.fzkc.newIncreased.model.comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.MyCourseVO;
import com.jalnorio.fzkc.newIncreased.model.checkAllComment.CheckGradeActivity;
import com.jalnorio.fzkc.newIncreased.model.classContext.bean.CourseEvaluation;
import com.jalnorio.fzkc.newIncreased.net.ApiFactory;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyRatingBar;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * Description:评分界面
 */
public class GradeActivity extends BaseActivity {
    /**
     * Each rating bar is paired with the label that shows its score on a ten-point scale.
     */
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
    private ApiFactory mApiFactory;
    private CompositeDisposable mCompositeDisposable;

    /**
     * Holds the user's choices until submit; the score setters receive the raw bar value truncated
     * to int, not the doubled figure shown in the label.
     */
    private CourseEvaluation mCourseEvaluation;
    /**
     * Read from the "MyCourseVO" intent extra; sendGrade and navigateToSubmitted use it, so the
     * activity must be started with that extra.
     */
    private MyCourseVO mCourseInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_grade);
        // These objects are created before initView and initEvent because the listeners registered
        // there write into mCourseEvaluation and sendGrade uses mApiFactory and
        // mCompositeDisposable.
        mCompositeDisposable = new CompositeDisposable();
        mCourseEvaluation = new CourseEvaluation();
        mApiFactory = new ApiFactory();
        mCourseInfo = (MyCourseVO) getIntent().getSerializableExtra("MyCourseVO");
        initView();
        initEvent();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any pending submit so its callbacks do not run against a destroyed activity.
        mCompositeDisposable.clear();
    }

    private void initEvent() {
        this.findViewById(R.id.cancel).setOnClickListener(v -> finish());
        //知识容量评分
        mBarKnowledge.setOnRatingChangeListener(rating -> {
            //将 5 分改为 10 分
            mTvKnowledge.setText(String.valueOf((int) rating * 2).concat("分"));
            // Stores 3 for that example; the doubling to 6 is done again in sendGrade.
            mCourseEvaluation.setKnowledgeScore((int) rating);
        });
        //课程趣味评分
        mBarInterest.setOnRatingChangeListener(rating -> {
            //将 5 分改为 10 分
            mTvInterest.setText(String.valueOf((int) rating * 2).concat("分"));
            mCourseEvaluation.setInterestScore((int) rating);
        });
        //教学安排评分
        mBarInteraction.setOnRatingChangeListener(rating -> {
            mTvInteraction.setText(String.valueOf((int) rating * 2).concat("分"));
            mCourseEvaluation.setInteractivityScore((int) rating);
        });
        //课程设计安排
        mBarDesign.setOnRatingChangeListener(rating -> {
            mTvDesign.setText(String.valueOf((int) rating * 2).concat("分"));
            mCourseEvaluation.setCourseDesignScore((int) rating);
        });
        //难度选择
        mActionEasy.setOnClickListener(v -> {
            // Each difficulty handler selects its own view and clears the other two, so one option
            // is highlighted; the codes are 0 easy, 1 medium, 2 difficult.
            mActionEasy.setSelected(true);
            mActionMedium.setSelected(false);
            mActionDifficult.setSelected(false);
            mCourseEvaluation.setWorkDifficulty(0);
        });
        mActionMedium.setOnClickListener(v -> {
            mActionEasy.setSelected(false);
            mActionMedium.setSelected(true);
            mActionDifficult.setSelected(false);
            mCourseEvaluation.setWorkDifficulty(1);
        });
        mActionDifficult.setOnClickListener(v -> {
            mActionEasy.setSelected(false);
            mActionMedium.setSelected(false);
            mActionDifficult.setSelected(true);
            mCourseEvaluation.setWorkDifficulty(2);
        });
        //内容
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the remark always matches the box; the other two
                // callbacks are left empty.
                mCourseEvaluation.setRemark(s.toString());
            }
        });
        //提交
        mActionSubmit.setOnClickListener(v -> {

            // All four truncated scores must be above zero, so a bar left at 0 or at 0.5
            // (truncated to 0) blocks submission; the difficulty must be at least 0.
            if (0 < mCourseEvaluation.getKnowledgeScore()
                    && 0 < mCourseEvaluation.getInterestScore()
                    && 0 < mCourseEvaluation.getInteractivityScore()
                    && 0 < mCourseEvaluation.getCourseDesignScore()
                    && 0 <= mCourseEvaluation.getWorkDifficulty()
                    ) {
                //如果各项均已评分
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                // The dialog warns that each person may rate only once; only the positive button
                // sends the request.
                builder.setMessage("每人只能评价一次哦");
                builder.setPositiveButton("发送", (dialog, which) -> {
                    dialog.dismiss();
                    //发送到服务器
                    sendGrade();
                });

                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.create().show();
            } else {
                // Any failed check only shows this toast, and nothing is sent.
                Toast.makeText(GradeActivity.this, "请给难度与上课内容评分", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        mBarKnowledge = findViewById(R.id.rat_knowledge);
        mTvKnowledge = findViewById(R.id.tv_knowledge_score);
        mBarInterest = findViewById(R.id.rat_interest);
        mTvInterest = findViewById(R.id.tv_interest_score);
        mBarInteraction = findViewById(R.id.rat_teacher);
        mTvInteraction = findViewById(R.id.tv_teacher_score);
        mBarDesign = findViewById(R.id.rat_course);
        mTvDesign = findViewById(R.id.tv_design_score);
        mActionEasy = findViewById(R.id.action_easy);
        mActionMedium = findViewById(R.id.action_medium);
        mActionDifficult = findViewById(R.id.action_difficult);
        mEditContent = findViewById(R.id.edit_evaluation_content);
        mActionSubmit = findViewById(R.id.action_submit);
    }

    public void sendGrade() {
        // Scores go out on a ten-point scale: a stored 4 is sent as 8. A null remark is sent as an
        // empty string.
        HashMap params = new HashMap<>();
        params.put("targetId", mCourseInfo.getUnique_id());
        params.put("type", 0);
        params.put("knowledgeVolumnScore", mCourseEvaluation.getKnowledgeScore() * 2);
        params.put("interestingnessScore", mCourseEvaluation.getInterestScore() * 2);
        params.put("interactivityScore", mCourseEvaluation.getInteractivityScore() * 2);
        params.put("courseDesignScore", mCourseEvaluation.getCourseDesignScore() * 2);
        params.put("workDifficulty", mCourseEvaluation.getWorkDifficulty());
        params.put("remark", mCourseEvaluation.getRemark() == null ? "" : mCourseEvaluation.getRemark());
        // Adding the request to the composite lets onDestroy cancel it.
        mCompositeDisposable.add(mApiFactory.postEvaluation(params)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // The progress dialog opens when the request is subscribed; both the
                        // success and the error callback close it.
                        DialogUtil.showProgressDialog(getContext(), "提交中...");
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        //close progress dialog
                        DialogUtil.closeProgressDialog();
                        //跳转到查看自己的评价
                        Toast.makeText(getContext(), "提交成功", Toast.LENGTH_SHORT).show();
                        navigateToSubmitted();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        e.printStackTrace();
                        // On failure the activity stays open with its choices intact, so the user
                        // can press submit again.
                        DialogUtil.closeProgressDialog();
                        Toast.makeText(getContext(), "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Truncates toward zero to one decimal place: 3.47 becomes 34, then 3.4, and -3.47 becomes
     * -3.4.
     */
    private double toOnePoint(double number) {
        return ((int)(number*10)*1d)/10;
    }

    private void navigateToSubmitted() {
        try {
            // Result code 153 is set before finish so the calling screen receives it. The course
            // is passed on to CheckGradeActivity, and finish removes the rating screen from the
            // back stack. Any exception is printed and swallowed.
            setResult(153);
            Intent intent = new Intent(GradeActivity.this, CheckGradeActivity.class);
            intent.putExtra("MyCourseVO", mCourseInfo);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
