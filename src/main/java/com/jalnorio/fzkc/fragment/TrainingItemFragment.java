/*
 * Renders one training question and, depending on the finished flag, either builds input controls
 * for the learner's answer or shows the marked result with the correct answer and analysis. The
 * host must be a TrainingActivity. The fragment reads the activity's shared answer maps, edits
 * them in place from input listeners and hands them back through its setters, keyed by topic id.
 * onCreateView restores the question from saved state, and onActivityCreated then runs initView,
 * which builds the controls or summary and finally loads the question HTML into a WebView it
 * creates. Questions of type STTX.6 and STTX.7 page through their crossheads instead, each shown
 * in a TrainingChildItemFragment that MyPagerAdapter creates.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.TrainingActivity;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.Options;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.MyWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TrainingItemFragment extends Fragment {

    private ClickTestPaper clickTestPaper;
    private Context mContext;
    private TrainingActivity activity;
    /**
     * When true, the question is shown with its answers and mark and without input controls. It
     * comes from the constructor or from restored state.
     */
    private boolean finished = false;

    private LinearLayout layout_webview;
    private RelativeLayout answers_layout;
    private LinearLayout fillTheBlanksAnswers;
    private LinearLayout layout_answer;
    private TextView titleType;
    private ImageView upDown;
    private TextView numTv; // 小题的序号
    private TextView positionTv; // 小题的位置
    private TextView totalCount; // 小题的总数量
    private ViewPager viewPager;
    private View rootView;
    private MyPagerAdapter myAdapter;
    private LinearLayout viewPagerLayout;
    private ImageView resultImg;
    /**
     * Passed unchanged to every child page fragment and saved as an int in onSaveInstanceState.
     */
    private Integer mCurrentItem;
    private ArrayList<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;

    /**
     * The same map object held by TrainingActivity, mutated here and passed back through
     * setText1Map. Keys are topic ids; a value is an option code, concatenated option codes, or
     * comma-joined blanks.
     */
    private Map<String, String> text1Map = null;
    /**
     * Written only by the multiple-choice handler, in step with text1Map.
     */
    private Map<String, String> text2Map = null;
    /**
     * Maps each blank's index to its trimmed text. A TreeMap, so values() come back in blank order
     * when joined.
     */
    private Map<Integer, String> editMap = null; // 填空题的答案

    private RadioGroup radiogroup;

    public TrainingItemFragment() {
        super();
    }

    /**
     * When the framework recreates the fragment through the empty constructor, its question comes
     * back from the saved state; without one, clickTestPaper is null and initView is skipped.
     */
    public TrainingItemFragment(Context mContext, ClickTestPaper clickTestPaper, int currentItem, boolean finished) {
        this.mContext = mContext;
        this.clickTestPaper = clickTestPaper;
        this.mCurrentItem = currentItem;
        this.finished = finished;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields set by the constructor take precedence; the bundle is read only when the question
        // is missing.
        if (clickTestPaper == null && savedInstanceState != null) {
            clickTestPaper = (ClickTestPaper) savedInstanceState.getSerializable("clickTestPaper");
            mCurrentItem = savedInstanceState.getInt("currentItem");
            finished = savedInstanceState.getBoolean("finished");
        }
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_training_item, null);
        if (clickTestPaper != null) {
            rootView.setTag(clickTestPaper.getTopicId());
        }
        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("clickTestPaper", clickTestPaper);
        outState.putInt("currentItem", mCurrentItem);
        outState.putBoolean("finished", finished);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no constructor arguments and no saved state, the inflated layout is left unfilled.
        if (clickTestPaper != null) {
            initView();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        titleType = (TextView) rootView.findViewById(R.id.titleType);
        resultImg = (ImageView) rootView.findViewById(R.id.resutl_img);
        layout_webview = (LinearLayout) rootView.findViewById(R.id.layout_webview);
        layout_answer = (LinearLayout) rootView.findViewById(R.id.layout_answer);
        answers_layout = (RelativeLayout) rootView.findViewById(R.id.answers_layout);
        fillTheBlanksAnswers = (LinearLayout) rootView.findViewById(R.id.fillTheBlanks_answers);
        radiogroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        upDown = (ImageView) rootView.findViewById(R.id.up_down);
        numTv = (TextView) rootView.findViewById(R.id.numTv);
        totalCount = (TextView) rootView.findViewById(R.id.total_count);
        positionTv = (TextView) rootView.findViewById(R.id.positionTv);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        viewPagerLayout = (LinearLayout) rootView.findViewById(R.id.viewPager_layout);
        // The cast throws ClassCastException if the host is not a TrainingActivity. mContext falls
        // back to the activity when the empty constructor was used.
        activity = (TrainingActivity) getActivity();
        if (mContext == null) {
            mContext = activity;
        }
        text1Map = activity.getText1Map();
        text2Map = activity.getText2Map();

        // The stem WebView is built on the application context and attached now, but its HTML is
        // loaded only at the end of initView, once the answer section is known.
        final MyWebView webview = new MyWebView(activity.getApplicationContext());
        layout_webview.addView(webview); // 动态加入自定义的Webview

        // 设置单列布局、启用JS和水平滑动条
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setHorizontalScrollBarEnabled(true);

        upDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The arrow toggles the sub-question pager: showing it sets the down icon, hiding
                // it sets the up icon.
                if (viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                    upDown.setImageResource(R.drawable.show_down);
                } else {
                    viewPager.setVisibility(View.GONE);
                    upDown.setImageResource(R.drawable.show_up);
                }
            }
        });

        titleType.setText("[" + clickTestPaper.getDictionaryName() + "]"); // 设置试题的类型：单选、多选、是非、填空、简答等等

        // 设置内容容器
        String contents = ""
                + " <div class=\"que_con\">"
                + clickTestPaper.getTname().replaceFirst(">", ">" + clickTestPaper.getPreface() + ".") + "</div>";

        // 对已经存在的图片url进行token信息添加
        String prefix = BaseUtil.getYunpanTencentcdn() + "&";
        if (contents != null && contents.contains("/flipclass/courseCenter/downloadImage?")) {
            // Each image download path is replaced by the BaseUtil prefix plus '&', so the
            // original query parameters follow the prefix. The '?' is escaped because replaceAll
            // takes a regex.
            contents = contents.replaceAll("/flipclass/courseCenter/downloadImage\\?", prefix);
        }

        StringBuffer stringBuffer = new StringBuffer();
        String type = clickTestPaper.getType();
        // In the finished branch, stringBuffer collects the answer line that is later appended
        // below the stem.
        if (finished) {
            answers_layout.setVisibility(View.GONE);
            // These two types get no answer line; the pager lists their crossheads instead.
            if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
                paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();
                answers_layout.setVisibility(View.GONE);
                viewPagerLayout.setVisibility(View.VISIBLE);
                myAdapter = new MyPagerAdapter(getChildFragmentManager(), paperTopicCrossheads);
                viewPager.setAdapter(myAdapter);
                // Keeps up to three pages on each side of the current one, so nearby child
                // fragments are not rebuilt on every swipe.
                viewPager.setOffscreenPageLimit(3);
                // The total reads as "/N"; numTv gets the 1-based index only when a page is
                // selected, so page 2 of 5 shows 3 and /5.
                totalCount.setText("" + "/" + paperTopicCrossheads.size());
                if (paperTopicCrossheads.size() > 0) {
                    positionTv.setText("第" + paperTopicCrossheads.get(0).orderNum + "空");
                }
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        numTv.setText(1 + arg0 + "");
                        // The label uses the crosshead's own orderNum, not the page index.
                        positionTv.setText("第" + paperTopicCrossheads.get(arg0).orderNum + "空");
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
            } else {
                // 正确答案
                String currectTxt = "";

                currectTxt = clickTestPaper.getCorrectItem();
                // 如果是填空题，在已完成的情况下是需要显示已经完成的答案的。但是需要根据答案生成答案文本
                if ("STTX.3".equals(type)) {
                    // STTX.3 shows its blank answer in place of the correct item.
                    currectTxt = clickTestPaper.getBlankAnswer();
                }

                // A null answer adds neither the divider nor the text. STTX.5 gets the divider but
                // no correct-answer text.
                if (currectTxt != null) {
                    stringBuffer.append("<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />");
                    if (!"STTX.5".equals(type)) {
                        stringBuffer.append("<font color=\"#68BF4A\">正确答案：" + currectTxt + "</font>");
                    }
                }
                // 填上用户自己完成的答案
                String userTxt = "";

                if (clickTestPaper.getSumbitAnswer() != null && !clickTestPaper.getSumbitAnswer().isEmpty()) {
                    // The submission is HTML-encoded so that typed markup shows as text; the
                    // correct answer is appended as is.
                    userTxt = TextUtils.htmlEncode(clickTestPaper.getSumbitAnswer());
                    stringBuffer.append("&nbsp;&nbsp;&nbsp;<font color=\"#FF0000\">你的答案：" + userTxt);
                } else {
                    stringBuffer.append("&nbsp;&nbsp;&nbsp;<font color=\"#FF0000\">你的答案：无");
                }
                // 填写答案文本
                final MyWebView answersWebview = new MyWebView(activity.getApplicationContext());
                // 设置单列布局、启用JS和水平滑动条
                answersWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                answersWebview.getSettings().setJavaScriptEnabled(true);
                answersWebview.setHorizontalScrollBarEnabled(true);

                // 设置内容容器
                String analyzeContext = "<hr style='height:1px;border:none;border-top:1px solid #F1F1F1;' />答案解析： <div class=\"que_con\">"
                        + clickTestPaper.getAnalyzeContext() + "</div>";

                // 视频插件、css样式
                String newVHtml = "<html><head><script type=\"text/javascript\" src=\"" + BaseConfig.URL
                        + "/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">"
                        + analyzeContext + "</body></html>";

                // 音频不预加载
                if (newVHtml.contains("<audio")) {
                    // Adds preload="none" only to audio tags whose first attribute is class.
                    // Unlike the stem page, this does not first check for an existing preload.
                    newVHtml = newVHtml.replaceAll("audio class", "audio preload=\"none\" class");
                }

                answersWebview.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true stops links in the analysis from navigating this WebView.
                        return true;
                    }
                });

                answersWebview.getSettings().setDefaultTextEncodingName("UTF-8");
                // With no base URL, the script needs BaseConfig.URL in full, and the stylesheet
                // comes from the app assets.
                answersWebview.loadDataWithBaseURL(null, newVHtml, "text/html", "UTF-8", null);
                layout_answer.addView(answersWebview); // 动态加入自定义的Webview
            }

            // 显示当前用户的答案是否正确的标识
            if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
                // For these types the mark is hidden, but its image is still set below.
                resultImg.setVisibility(View.GONE);
            } else {
                resultImg.setVisibility(View.VISIBLE);
            }

            // A missing correct item or a missing submission marks the question wrong.
            if (clickTestPaper.getCorrectItem() != null && clickTestPaper.getSumbitAnswer() != null) {
                // Exact string equality gives the right mark. For multiple choice the right mark
                // also follows when the submitted codes, stripped of spaces and commas and sorted,
                // equal the correct item stripped the same way. For example, "A, C" becomes "AC"
                // on both sides.
                if (clickTestPaper.getCorrectItem().equals(clickTestPaper.getSumbitAnswer())
                        || "STTX.2".equals(clickTestPaper.getType())) {
                    if ("STTX.2".equals(clickTestPaper.getType())) {
                        char[] characters = clickTestPaper.getSumbitAnswer().replace(" ", "").replace(",", "")
                                .toCharArray();
                        Arrays.sort(characters);
                        // 换成字符串
                        String str = String.valueOf(characters);
                        if (clickTestPaper.getCorrectItem().replace(" ", "").replace(",", "").equals(str)
                                || clickTestPaper.getCorrectItem().equals(clickTestPaper.getSumbitAnswer())) {
                            resultImg.setImageResource(R.drawable.state_right);
                        } else {
                            resultImg.setImageResource(R.drawable.state_wrong);
                        }
                    } else {
                        resultImg.setImageResource(R.drawable.state_right);
                    }
                } else {
                    resultImg.setImageResource(R.drawable.state_wrong);
                }
            } else {
                resultImg.setImageResource(R.drawable.state_wrong);
            }

        } else {
            // In the unfinished branch, each type builds its own inputs and every change goes
            // straight into text1Map. Nothing is added to stringBuffer, so the WebView shows only
            // the stem.
            answers_layout.setVisibility(View.VISIBLE);

            if ("STTX.1".equals(clickTestPaper.getType())) { // 单选题
                // 获取所有的答案
                final ArrayList<Options> optionList = clickTestPaper.getOptions();
                // Cleared first so that running initView again does not duplicate the buttons.
                radiogroup.removeAllViews();
                // 依次添加到RadioGroup
                for (final Options os : optionList) {
                    final RadioButton button = new RadioButton(mContext);
                    button.setGravity(Gravity.CENTER);
                    button.setPadding(5, 0, 5, 0);
                    button.setText(os.getCode());
                    button.setTextColor(Color.BLACK);
                    // 如果有映射存在
                    String result = text1Map.get(clickTestPaper.getTopicId());
                    // The checked state is restored before the listener is attached, so restoring
                    // does not write the map back.
                    if (result != null) {
                        if (result.equals(os.getCode())) {
                            button.setChecked(true);
                        } else {
                            button.setChecked(false);
                        }
                    }
                    radiogroup.addView(button);

                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String answerString;
                            // Every button in the group is unchecked, then the one that fired is
                            // re-checked and its code stored. An uncheck event stores nothing, so
                            // the earlier answer stays until another code replaces it.
                            for (int i = 0; i < optionList.size(); i++) {
                                RadioButton radioButton = (RadioButton) radiogroup.getChildAt(i);
                                radioButton.setChecked(false);
                            }
                            if (isChecked) {
                                buttonView.setChecked(true);
                                answerString = button.getText().toString();
                                text1Map.put(clickTestPaper.getTopicId(), answerString);
                            }
                            activity.setText1Map(text1Map);
                        }
                    });
                }
            } else if ("STTX.3".equals(type)) {
                // STTX.3 hides the option area shown just above and adds one EditText per blank.
                answers_layout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                // 填空题个数
                String optionNum = clickTestPaper.getOptionNum();
                int num = 0;
                if (!StringUtil.isEmpty(optionNum)) {
                    // optionNum must be empty or a decimal integer. Empty gives zero blanks;
                    // parseInt throws on anything else.
                    num = Integer.parseInt(optionNum);
                }

                // 显示填空题的UI
                fillTheBlanksAnswers.setVisibility(View.VISIBLE);
                // A new map is built on each init, with one entry per blank taken from the saved
                // answer.
                editMap = new TreeMap<Integer, String>();
                String savedAnswer = text1Map.get(clickTestPaper.getTopicId());
                // The -1 limit keeps trailing empty blanks, so "a,,c," splits into a, empty, c,
                // empty. Blanks beyond the saved parts start empty, and saved parts beyond num are
                // ignored.
                String[] savedBlanks = savedAnswer != null ? savedAnswer.split(",", -1) : new String[0];
                for (int i = 0; i < num; i++) {
                    final View view = View.inflate(mContext, R.layout.my_edittext, null);
                    final EditText editText = (EditText) view.findViewById(R.id.answer_et);
                    // The tag holds the blank index that the watcher below uses as its editMap
                    // key.
                    editText.setTag(i);
                    String savedBlank = i < savedBlanks.length ? savedBlanks[i] : "";
                    editText.setText(savedBlank);
                    // Every blank is seeded, so the join below keeps positions the user has not
                    // touched.
                    editMap.put(i, savedBlank);
                    fillTheBlanksAnswers.addView(view); // 动态添加EditText

                    editText.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            String str = editText.getText().toString().trim();
                            int tag = (int) editText.getTag();
                            editMap.put(tag, str);
                            StringBuffer sb = new StringBuffer();
                            // Joins in index order. Blanks "x" and "" give "x,,", and dropping the
                            // last comma leaves "x,", which the split above reads back as two
                            // blanks.
                            for (String value : editMap.values()) {
                                sb.append(value);
                                sb.append(",");
                            }
                            String result = sb.toString();
                            // If every blank is empty only commas remain, and the topic's entry is
                            // removed instead of storing them.
                            if (result.replaceAll(",", "").length() > 0) {
                                text1Map.put(clickTestPaper.getTopicId(), result.substring(0, result.length() - 1));
                            } else {
                                text1Map.remove(clickTestPaper.getTopicId());
                            }
                            text1Map.containsKey(clickTestPaper.getTopicId());
                            activity.setText1Map(text1Map);
                        }
                    });
                }

            } else if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
                // Same pager setup as in the finished branch, but here the child pages receive
                // finished as false.
                paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();
                answers_layout.setVisibility(View.GONE);
                viewPagerLayout.setVisibility(View.VISIBLE);
                myAdapter = new MyPagerAdapter(getChildFragmentManager(), paperTopicCrossheads);
                viewPager.setAdapter(myAdapter);
                viewPager.setOffscreenPageLimit(3);
                totalCount.setText("" + "/" + paperTopicCrossheads.size());
                if (paperTopicCrossheads.size() > 0) {
                    positionTv.setText("第" + paperTopicCrossheads.get(0).orderNum + "空");
                }
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        numTv.setText(1 + arg0 + "");
                        positionTv.setText("第" + paperTopicCrossheads.get(arg0).orderNum + "空");
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

            } else if ("STTX.2".equals(type)) {// 多选
                final ArrayList<Options> optionList = clickTestPaper.getOptions();
                for (final Options os : optionList) {
                    final CheckBox checkBox = new CheckBox(mContext);
                    checkBox.setGravity(Gravity.CENTER);
                    checkBox.setPadding(5, 0, 5, 0);
                    Drawable img = getResources().getDrawable(R.drawable.bg_cbx);
                    checkBox.setCompoundDrawables(img, null, null, null);
                    checkBox.setBackground(null);
                    checkBox.setText(os.getCode());
                    checkBox.setTextColor(Color.BLACK);
                    // 如果有映射存在
                    String result = text1Map.get(clickTestPaper.getTopicId());
                    if (result != null) {
                        // Restored by a substring test, because the stored answer is the
                        // concatenated codes, such as "CA".
                        if (result.contains(os.getCode())) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                    radiogroup.addView(checkBox);

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String result = "";
                            // Checking appends the code in click order, so checking C and then A
                            // stores "CA"; grading sorts the submission before comparing.
                            if (isChecked) {
                                String code = checkBox.getText().toString();
                                result = text1Map.get(clickTestPaper.getTopicId());
                                if (result == null) {
                                    text1Map.put(clickTestPaper.getTopicId(), code);
                                    text2Map.put(clickTestPaper.getTopicId(), code);
                                    System.out.println(text1Map);
                                } else {
                                    text1Map.put(clickTestPaper.getTopicId(), result + code);
                                    text2Map.put(clickTestPaper.getTopicId(), result + code);
                                }
                            } else {
                                String code = checkBox.getText().toString();
                                result = text1Map.get(clickTestPaper.getTopicId());
                                // Unchecking removes the code from the stored string. An empty
                                // remainder removes the topic from both maps.
                                result = result.replace(code, "");
                                if (result.equals("")) {
                                    text1Map.remove(clickTestPaper.getTopicId());
                                    text2Map.remove(clickTestPaper.getTopicId());
                                } else {
                                    text1Map.put(clickTestPaper.getTopicId(), result);
                                    text2Map.put(clickTestPaper.getTopicId(), result);
                                }
                            }
                            // Both maps are handed back to the activity after every change.
                            activity.setText1Map(text1Map);
                            activity.setText2Map(text2Map);
                        }
                    });
                }
            }
        }

        // stringBuffer is empty unless the question is finished and is not STTX.6 or STTX.7.
        String newHtml = contents + stringBuffer.toString();

        // 视频插件、css样式
        String newVHtml = "<html><head><script type=\"text/javascript\" src=\"" + BaseConfig.URL
                + "/flipclass/statics/js/examination/audplay_pad.js\"></script><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" /></head><body><div class=\"auto_linefeed_style\">"
                + newHtml + "</div></body></html>";

        // 音频不预加载
        if (newVHtml.contains("<audio") && !newVHtml.contains("preload")) {
            newVHtml = newVHtml.replaceAll("audio class", "audio preload=\"none\" class");
        }

        // 禁止WebView内的url跳转
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // Loaded without a base URL. The client set above stops any link from navigating away.
        webview.loadDataWithBaseURL(null, newVHtml, "text/html", "UTF-8", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Creates one page per crosshead. It is built with the child fragment manager, so its pages
     * belong to this fragment.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {


        List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;

        public MyPagerAdapter(FragmentManager fm, List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads) {
            super(fm);
            this.paperTopicCrossheads = paperTopicCrossheads;
        }

        @Override
        public int getCount() {
            // The count follows the list given at construction. An empty list leaves the pager
            // with no pages, and the position label is never set.
            return paperTopicCrossheads.size();
        }

        @Override
        public Fragment getItem(int arg0) {

            // FragmentPagerAdapter calls this only for pages not already in the manager. Each page
            // gets this fragment's context, finished flag, whole question and current item.
            return new TrainingChildItemFragment(mContext, paperTopicCrossheads.get(arg0), finished,
                    clickTestPaper, mCurrentItem);
        }
    }

}
