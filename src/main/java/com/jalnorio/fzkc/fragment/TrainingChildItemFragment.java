/*
 * Shows one question of a training paper: its stem in a WebView, then either radio buttons for
 * answering or a review of the result once the exam is finished. The sub-item, the paper, the
 * finished flag and the position come from the constructor or, after re-creation, from the saved
 * state read in onCreateView. onActivityCreated then calls initView, which needs both the inflated
 * root view and the hosting TrainingActivity. While answering, each choice is written into the
 * activity's answer map under the key "autoId,type", the same text used as the root view's tag.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.TrainingActivity;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.Options;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.view.MyWebView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 练习界面子项
 *         在这个类中，主要显示条目的题目和答案信息。答案分为学生未作答和已作答两种情况
 *
 */
public class TrainingChildItemFragment extends Fragment {
    /**
     * Filled by the constructor, or by the hosting activity in onActivityCreated when the fragment
     * was built through the empty constructor.
     */
    private Context context;
    private View rootView;
    private TrainingActivity activity;
    private RadioGroup radiogroup;
    private LinearLayout layoutAnswer;
    private LinearLayout layoutWebview;
    private ClickTestPaper.PaperTopicCrosshead mPaperTopicCrosshead;
    /**
     * Chooses the branch in initView: true shows the review, false shows selectable options.
     */
    private boolean finished;//判断考试有没有完成
    private ClickTestPaper clickTestPaper;
    private String type;//题目类型
    /**
     * Map taken from the activity, from "autoId,type" keys to the chosen option code; it is handed
     * back with setText1Map after each change.
     */
    private Map<String, String> text1Map;
    private ImageView resutlImg;//答题结果的图片
    private Integer mCurrentItem;

    /**
     * The question type is read from the paper here, so clickTestPaper must not be null.
     */
    public TrainingChildItemFragment(Context context, ClickTestPaper.PaperTopicCrosshead paperTopicCrosshead, boolean finished, ClickTestPaper clickTestPaper, int currentItem) {
        this.context = context;
        this.mPaperTopicCrosshead = paperTopicCrosshead;
        this.finished = finished;
        this.clickTestPaper = clickTestPaper;
        this.type = clickTestPaper.getType();
        this.mCurrentItem = currentItem;
    }

    /**
     * Used on re-creation; every field then stays null until onCreateView restores it from the
     * bundle.
     */
    public TrainingChildItemFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system re-creates through the empty constructor takes its sub-item
        // back from the saved state.
        if (mPaperTopicCrosshead == null && savedInstanceState != null) {
            clickTestPaper = (ClickTestPaper) savedInstanceState.getSerializable("clickTestPaper");
            // The sub-item is looked up by its saved index in the deserialized paper, so saved
            // index 2 restores the third sub-item of that copy.
            mPaperTopicCrosshead = clickTestPaper.getPaperTopicCrossheads().get(savedInstanceState.getInt("crosshead"));
            finished = savedInstanceState.getBoolean("finished");
            mCurrentItem = savedInstanceState.getInt("currentItem");
            type = clickTestPaper.getType();
        }
        // The returned root is also the view that initView later searches for its children.
        rootView = inflater.inflate(R.layout.answer_sheet, null);
        // For autoId 15 and type "1" the tag is "15,1", matching the answer-map key built in
        // initView.
        rootView.setTag(mPaperTopicCrosshead.autoId + "," + clickTestPaper.getType());
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The sub-item is kept by its place in the paper, which is saved whole beside it.
        outState.putInt("crosshead", clickTestPaper.getPaperTopicCrossheads().indexOf(mPaperTopicCrosshead));
        outState.putSerializable("clickTestPaper", clickTestPaper);
        outState.putBoolean("finished", finished);
        outState.putInt("currentItem", mCurrentItem);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Null after re-creation, since only the argument constructor sets it.
        if (context == null) {
            context = this.getActivity();
        }
        // Runs here rather than in onCreateView because it casts getActivity() and reads the
        // activity's map.
        initView();
    }

    private void initView() {
        layoutWebview = (LinearLayout) rootView.findViewById(R.id.layout_webview);
        resutlImg = (ImageView) rootView.findViewById(R.id.resutl_img);
        layoutAnswer = (LinearLayout) rootView.findViewById(R.id.layout_answer);
        radiogroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);

        // The hosting activity must be a TrainingActivity or this cast fails.
        activity = (TrainingActivity) getActivity();
        text1Map = activity.getText1Map();
        MyWebView wv = new MyWebView(context);
        layoutWebview.addView(wv);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.getSettings().setJavaScriptEnabled(true);

        String s = "<div class=\"que_con\">" + mPaperTopicCrosshead.tname + "</div>";
        // A relative image link such as "/flipclass/courseCenter/downloadImage?id=7" becomes the
        // CDN prefix followed by "&id=7", so the original query follows the prefix.
        String FORMAT = BaseUtil.getYunpanTencentcdn() + "&";
        if (s != null && s.contains("/flipclass/courseCenter/downloadImage?")) {
            s = s.replaceAll("/flipclass/courseCenter/downloadImage\\?", FORMAT);
        }
        // Collects the answer summary that is later joined with the analysis.
        final StringBuffer buffer = new StringBuffer();
        if (finished) {//完成了考试
            resutlImg.setVisibility(View.VISIBLE);
            // The right or wrong icon is set only when both answers exist; otherwise the image is
            // made visible but left as the layout gives it.
            if (mPaperTopicCrosshead.correctItem != null && mPaperTopicCrosshead.sumbitAnswer != null) {
                // Exact string comparison, so a multi-choice "AB" against a submitted "BA" counts
                // as wrong.
                if (mPaperTopicCrosshead.correctItem.equals(mPaperTopicCrosshead.sumbitAnswer)) {
                    resutlImg.setImageResource(R.drawable.state_right);
                } else {
                    resutlImg.setImageResource(R.drawable.state_wrong);
                }
            }
            radiogroup.setVisibility(View.GONE);
            String correctItem = mPaperTopicCrosshead.correctItem;
            if (correctItem != null) {
                // htmlEncode makes answer text show literally instead of being parsed as markup.
                buffer.append("<font color=\"#68BF4A\">正确答案：" + TextUtils.htmlEncode(correctItem) + "</font>");
            }
            //获取用户答案
            String userAnswer = mPaperTopicCrosshead.sumbitAnswer;
            if (userAnswer != null && !userAnswer.isEmpty()) {//若用户做过
                buffer.append("&nbsp;&nbsp;&nbsp;<font color=\"#FF0000\">你的答案：" + TextUtils.htmlEncode(userAnswer));
            } else {
                buffer.append("&nbsp;&nbsp;&nbsp;<font color=\"#FF0000\">你的答案：无");
            }
            //利用线性布局
            MyWebView wv1 = new MyWebView(context);
            wv1.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            wv1.getSettings().setJavaScriptEnabled(true);
            String analyzeContent = clickTestPaper.getAnalyzeContext();
            // The analysis comes from the paper itself; null or empty falls back to a fixed
            // placeholder.
            if (analyzeContent == null || analyzeContent.isEmpty()) {
                analyzeContent = "暂无解释";
            }
            String s2 = "答案解析：" + analyzeContent;
            // The buffer already holds the answer lines, so s2 becomes summary, divider rule, then
            // analysis.
            s2 = buffer.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' /><font color=\"#000000\">" + s2).toString();
            //往div中添加文本，该文本由js解析
            s2 = "<html><head><script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">" + s2 + "</body></html>";
            if (s2.contains("<audio")) {
                // Adds preload="none" so embedded audio is not fetched until it is played.
                s2 = s2.replaceAll("audio class", "audio preload=\"none\" class");
            }
            // Returning true keeps taps on links from navigating away inside the WebView.
            wv1.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });
            wv1.getSettings().setDefaultTextEncodingName("UTF-8");
            wv1.loadDataWithBaseURL(null, s2, "text/html", "UTF-8", null);
            layoutAnswer.addView(wv1);
        } else {
            // Answering mode: the buttons are managed by hand rather than by the RadioGroup's own
            // exclusivity.
            radiogroup.setVisibility(View.VISIBLE);
            final ArrayList list = mPaperTopicCrosshead.optionslist;
            // Clearing first keeps child indices equal to option indices, which the listener's
            // loop relies on.
            radiogroup.removeAllViews();
            for (final Object obj : list) {
                final RadioButton btn = new RadioButton(context);
                btn.setPadding(5, 0, 5, 0);
                Options options = (Options) obj;
                btn.setText(options.getCode());
                btn.setTextColor(Color.BLACK);
                String id = mPaperTopicCrosshead.autoId + "," + type;
                String answer = text1Map.get(id);
                // Restores an earlier choice when the learner returns to this question; with no
                // stored answer every button starts unchecked.
                if (answer != null) {
                    if (answer.equals(options.getCode())) {
                        btn.setChecked(true);
                    } else {
                        btn.setChecked(false);
                    }
                }
                btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Unchecks every child up to the option count, then re-checks this button
                        // if it was the one selected, leaving one choice.
                        for (int i = 0; i < list.size(); i++) {
                            RadioButton mButton = (RadioButton) radiogroup.getChildAt(i);
                            mButton.setChecked(false);
                        }
                        if (isChecked) {
                            btn.setChecked(true);
                            String textStr = btn.getText().toString();//获取用户选择的ABCD的值，并且把它存放在集合中
                            // Picking "B" on question 15 of type "1" stores "15,1" → "B".
                            text1Map.put(mPaperTopicCrosshead.autoId + "," + type, textStr);//需要把ID也放进去
                        }
                        // The map goes back to the activity on both check and uncheck events.
                        activity.setText1Map(text1Map);
                    }
                });
                radiogroup.addView(btn);
            }
        }
        // Question page: loads the remote audio script from BaseConfig.URL and the bundled
        // stylesheet around the stem.
        String s1 = "<html><head><script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">" + s + "</div></body></html>";
        // Skipped when the stem already sets preload, so the attribute is not added twice.
        if (s1.contains("<audio") && !s1.contains("preload")) {
            s1 = s1.replaceAll("audio class", "audio preload=\"none\" class");
        }
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        // The question WebView was added at the start of initView; its content is loaded only
        // here, after the branch above.
        wv.loadDataWithBaseURL(null, s1, "text/html", "UTF-8", null);
    }

    /**
     * Adds nothing beyond the base teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
