/*
 * Shows one homework question inside a fragment and, depending on mode, either lets the student
 * answer it or shows the graded result. initView renders the question HTML in a WebView. When
 * mType is 1 or the host activity reports overdue, it shows the submitted answer, the correct
 * answer and the analysis. Otherwise it builds input controls from the question type code: image
 * upload for STTX.5, radio buttons for STTX.1, check boxes for STTX.2, text blanks for STTX.3, and
 * a pager of sub-questions for STTX.6 and STTX.7. Answers are written into the activity's text1Map
 * and text2Map under the topic id and handed back through the activity's setters. Uploaded images
 * go popup, then an external activity, then onActivityResult, then a background upload, then the
 * Handler, which updates imgList, the grid and the map.
 */
package com.jalnorio.fzkc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.hzw.graffiti.GraffitiActivity;
import cn.hzw.graffiti.GraffitiParams;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.Options;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.homeworkDetail.StudentHomeworkDetailActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.FileUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.PhotoUtil;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyGridView;
import com.jalnorio.fzkc.view.MyWebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The lint suppression covers the non-default constructor, which is how the data for this question
 * is supplied.
 */
@SuppressLint("ValidFragment")
public class StudentFragment1 extends Fragment {
    /**
     * Mode flag passed by the creator. The value 1 selects the read-only review layout, and it is
     * also handed on to each sub-question page in MyPagerAdapter.
     */
    private int mType;
    /**
     * May be null when the no-argument constructor was used; initView then falls back to the host
     * activity.
     */
    private Context mContext;
    private ClickTestPaper clickTestPaper;
    private View rootView;
    private RadioGroup radiogroup;
    /**
     * Answer map owned by the host activity, keyed by topic id. The value is the option code(s),
     * the comma-joined blanks, or image paths joined with "-&-&@".
     */
    private Map<String, String> text1Map;
    /**
     * Second answer map from the host activity. Only the multiple-choice branch writes to it, in
     * step with text1Map.
     */
    private Map<String, String> text2Map;
    /**
     * Blank index to trimmed text for fill-in questions. It is a TreeMap, so values() iterate in
     * blank order when the answer string is rebuilt.
     */
    private Map<Integer, String> editMap;
    private BaseAdapter adapter;
    /**
     * Paths of images already uploaded for a subjective question, in display order. The add button
     * blocks a fourth entry.
     */
    private List<String> imgList = new ArrayList<String>();
    private ImageView addPic;
    private StudentHomeworkDetailActivity activity;
    /**
     * Request codes that onActivityResult uses to tell camera, gallery and drawing results apart.
     */
    private static final int REQUEST_CAPTURE = 100;//相机
    private static final int REQUEST_PICK = 101;//相册
    private static final int REQUEST_DRAW = 102;//手绘
    /**
     * Target file for the camera capture. It is kept in a field because the result callback reads
     * it back after the camera activity returns.
     */
    private File tempFile;
    private RelativeLayout answers_layout;
    private LinearLayout fillTheBlanks_answers;//填空题填空使用
    private LinearLayout viewPager_layout;
    private TextView numTv, positionTv;
    public ViewPager viewPager;
    private TextView totalCount;
    private ImageView upAndDown;
    private MyPagerAdapter myAdapter;
    private PositionReceiveBroadCast broadCast;
    /**
     * Broadcast actions that move the sub-question pager; which one is listened for depends on
     * whether the type is STTX.6 or STTX.7.
     */
    private String ACTION6 = "com.jalnorio.sttx6_position";
    private String ACTION7 = "com.jalnorio.sttx7_position";
    private GridView submitGridview;
    private LinearLayout scoreLayout;
    private TextView scoreTv, submitedTv, subjectSubmit;
    private ArrayList<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;
    /**
     * Stored by the constructor but not read in this class.
     */
    private Integer mCurrentItem;

    /**
     * Leaves every field null; onCreateView dereferences clickTestPaper, so this instance is only
     * usable if that field is set before the view is created.
     */
    public StudentFragment1() {

    }

    /**
     * The usual constructor; it supplies the context, the question data, the mode and a pager
     * position.
     */
    public StudentFragment1(Context mContext, ClickTestPaper clickTestPaper, int type, int mCurrentItem) {
        this.mContext = mContext;
        this.clickTestPaper = clickTestPaper;
        this.mType = type;
        this.mCurrentItem = mCurrentItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment machinery attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.layout_student_homework, null);
        // Tags the root view with the topic id so the view can be matched to its question.
        rootView.setTag(clickTestPaper.getTopicId());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView because initView casts getActivity() to
        // StudentHomeworkDetailActivity and reads its maps, so the activity must already be
        // attached.
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initView() {
        View line_v = rootView.findViewById(R.id.line_v);
        scoreLayout = (LinearLayout) rootView.findViewById(R.id.score_layout);
        scoreTv = (TextView) rootView.findViewById(R.id.score_tv);
        submitedTv = (TextView) rootView.findViewById(R.id.submited_tv);
        subjectSubmit = (TextView) rootView.findViewById(R.id.subject_submit);
        submitGridview = (GridView) rootView.findViewById(R.id.submit_gridview);
        numTv = (TextView) rootView.findViewById(R.id.numTv);
        totalCount = (TextView) rootView.findViewById(R.id.total_count);
        positionTv = (TextView) rootView.findViewById(R.id.positionTv);
        upAndDown = (ImageView) rootView.findViewById(R.id.up_down);
        // Toggles the sub-question pager between shown and hidden and swaps the arrow icon. It
        // assumes viewPager has been assigned, which happens a few lines later, before any click
        // can arrive.
        upAndDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getVisibility() == View.GONE) {
                    viewPager.setVisibility(View.VISIBLE);
                    upAndDown.setImageResource(R.drawable.show_down);
                } else {
                    viewPager.setVisibility(View.GONE);
                    upAndDown.setImageResource(R.drawable.show_up);
                }
            }
        });
        fillTheBlanks_answers = (LinearLayout) rootView.findViewById(R.id.fillTheBlanks_answers);
        viewPager_layout = (LinearLayout) rootView.findViewById(R.id.viewPager_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        activity = (StudentHomeworkDetailActivity) getActivity();
        // The context from the constructor wins; the activity is used only when none was given.
        if (mContext == null) {
            mContext = activity;
        }
        text1Map = activity.getText1Map();
        text2Map = activity.getText2Map();
        radiogroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
        addPic = (ImageView) rootView.findViewById(R.id.add_pic);
        answers_layout = (RelativeLayout) rootView.findViewById(R.id.answers_layout);
        // The question WebView is created with the application context and added to the
        // layout_webview container in code rather than declared in the layout.
        MyWebView webView = new MyWebView(getActivity().getApplicationContext());
        LinearLayout container = ((LinearLayout) rootView.findViewById(R.id.layout_webview));
        container.addView(webView);
        LinearLayout answer_webView = ((LinearLayout) rootView.findViewById(R.id.layout_answer));
        WebSettings webSettings = webView.getSettings();
        WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        webSettings.setLayoutAlgorithm(layoutAlgorithm);
        webView.getSettings().setJavaScriptEnabled(true);
        // Opens the source-choice popup only while fewer than three images are attached. The toast
        // says at most three images can be uploaded.
        addPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgList.size() < 3) {
                    showPopuWindow(addPic);
                } else {
                    Toast.makeText(mContext, "最多只能上传三张图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Inserts the preface and a dot right after the first '>' of the question HTML. For
        // example, "<p>Solve x" with preface "3" becomes "<p>3.Solve x". The result is wrapped in
        // a que_con div.
        String content = " <div class=\"que_con\">" + clickTestPaper.getTname().replaceFirst(">", ">" + clickTestPaper.getPreface() + ".") + "</div>";
        String tempUrl = BaseUtil.getYunpanTencentcdn() + "&";
        // Rewrites relative image download links to the CDN base plus "&". This keeps the original
        // query string as extra parameters, because the HTML is later loaded with a null base URL
        // and relative links would not resolve.
        if (content != null && content.contains("/flipclass/courseCenter/downloadImage?")) {
            content = content.replaceAll("/flipclass/courseCenter/downloadImage\\?", tempUrl);
        }
        StringBuffer options = new StringBuffer();
        final String type = clickTestPaper.getType();
        // Review branch, used in type-1 mode or when the activity is overdue. Answer controls are
        // hidden, and the student's answer and the analysis are shown instead.
        if (mType == 1 || activity.overdue) {
            answers_layout.setVisibility(View.GONE);
            String correctItem = clickTestPaper.getCorrectItem();
            final String sumbitAnswer = clickTestPaper.getSumbitAnswer();
            // Composite questions in review mode show the same sub-question pager as in answering
            // mode, but keep only 3 pages alive on each side instead of 100.
            if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
                broadCast = new PositionReceiveBroadCast();
                IntentFilter intentFilter = new IntentFilter();
                if (("STTX.6").equals(type)) {
                    intentFilter.addAction(ACTION6);
                } else {
                    intentFilter.addAction(ACTION7);
                }
                // Registered on mContext; onDestroy unregisters it when broadCast is set and the
                // type is STTX.6 or STTX.7.
                mContext.registerReceiver(broadCast, intentFilter);
                paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();
                answers_layout.setVisibility(View.GONE);
                viewPager_layout.setVisibility(View.VISIBLE);
                myAdapter = new MyPagerAdapter(getChildFragmentManager(), paperTopicCrossheads);
                viewPager.setAdapter(myAdapter);
                viewPager.setOffscreenPageLimit(3);        //影响左右滑动流畅度
                // The counter shows "/N" next to numTv. onPageSelected fills numTv with the
                // one-based page index, so page 0 of 5 reads "1/5".
                totalCount.setText("/" + paperTopicCrossheads.size());
                if (paperTopicCrossheads.size() > 0) {
                    // The first blank's label is set up front, because onPageSelected does not
                    // fire for the initial page. The empty-list guard avoids get(0) on no
                    // sub-questions.
                    positionTv.setText("第" + paperTopicCrossheads.get(0).orderNum + "空");
                }
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        numTv.setText("" + (position + 1));
                        positionTv.setText("第" + paperTopicCrossheads.get(position).orderNum + "空");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // Subjective review shows the score and a grid of the images the student
                // submitted. A null or empty image list hides the grid.
                if ("STTX.5".equals(type)) {
                    scoreLayout.setVisibility(View.VISIBLE);
                    scoreTv.setText("" + clickTestPaper.getTscore());
                    subjectSubmit.setVisibility(View.VISIBLE);
                    final List<String> list = clickTestPaper.getSumbitQuestions();
                    if (list != null && list.size() > 0) {
                        submitGridview.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                return list.size();
                            }

                            @Override
                            public Object getItem(int position) {
                                return list.get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // A fresh view is inflated for every cell, with no reuse of
                                // convertView, so each cell gets its own listener bound to its
                                // URL.
                                View view = View.inflate(activity, R.layout.img_item, null);
                                ImageView hw_img = (ImageView) view.findViewById(R.id.hw_img);
                                final String urlStr = list.get(position);
                                // Only the part after "path=" is URL-encoded. For example,
                                // "...?path=a/b c.jpg" is loaded as "...?path=a%2Fb+c.jpg". If
                                // "path=" is absent, indexOf gives -1 and index becomes 4.
                                int index = urlStr.indexOf("path=") + "path=".length();
                                String substring = urlStr.substring(index, urlStr.length());
                                try {
                                    substring = URLEncoder.encode(substring, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String urlString = urlStr.substring(0, index) + substring;
                                Glide.with(mContext).load(urlString).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(hw_img);
                                hw_img.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(mContext, ImageShower.class);
                                        // The viewer receives the raw, unencoded URL, while Glide
                                        // was given the encoded one.
                                        intent.putExtra("url", urlStr);
                                        mContext.startActivity(intent);

                                    }
                                });
                                return view;
                            }
                        });
                    } else {
                        submitGridview.setVisibility(View.GONE);
                    }
                    // Subjective questions get no text answer view, so the container is emptied
                    // even though the analysis WebView is added to it below.
                    answer_webView.removeAllViews();
                } else {
                    submitGridview.setVisibility(View.GONE);
                    // An empty submission is shown as "无". Otherwise the text is green when it
                    // equals the correct item exactly and red when it does not, so "AB" versus
                    // "BA" is shown as red.
                    if (StringUtil.isEmpty(sumbitAnswer)) {
                        submitedTv.setText("无");
                    } else {
                        submitedTv.setText(sumbitAnswer);
                        if (sumbitAnswer.equals(correctItem)) {
                            submitedTv.setTextColor(getResources().getColor(R.color.textcolor_green_dark));
                        } else {
                            submitedTv.setTextColor(getResources().getColor(R.color.textcolor_red));
                        }
                    }
                }
                options.append("<br/>");
                StringBuffer answerAndanalysis = new StringBuffer();
                // The analysis page loads the same audio-player script and asset stylesheet as the
                // question page, so embedded audio in the analysis works the same way.
                answerAndanalysis.append("<html>" +
                        "<head>" +
                        "<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" />" +
                        "</head>" +
                        "<body>" +
                        "<div class=\"auto_linefeed_style\">");
                // For fill-in questions the correct answer comes from the blank-answer field
                // rather than the correct item.
                if ("STTX.3".equals(type)) {
                    correctItem = clickTestPaper.getBlankAnswer();
                }
                // No "正确答案" line is added for STTX.5 or when no correct item exists; the two line
                // breaks after it are always added.
                if (correctItem != null && !"STTX.5".equals(type)) {
                    answerAndanalysis.append("正确答案：" + correctItem);
                }
                answerAndanalysis.append("<br/>");
                answerAndanalysis.append("<br/>");
                MyWebView webView_analysis = new MyWebView(getActivity().getApplicationContext());
                WebSettings mSetting = webView_analysis.getSettings();
                WebSettings.LayoutAlgorithm analysisAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
                mSetting.setLayoutAlgorithm(analysisAlgorithm);
                webView_analysis.getSettings().setJavaScriptEnabled(true);
                String practiceTranslatedContent = clickTestPaper.getAnalyzeContext();
                answerAndanalysis.append("<br/><br/>答案解析：");
                // Falls back to "暂无解释" when the analysis is null or empty.
                if (practiceTranslatedContent != null && !"".equals(practiceTranslatedContent)) {
                    answerAndanalysis.append(practiceTranslatedContent);
                } else {
                    answerAndanalysis.append("暂无解释");
                }
                answerAndanalysis.append("</body></html>");
                String text = answerAndanalysis.toString();
                // Audio tags get preload="none" so the clips are not fetched until played. Only
                // tags written exactly as "audio class" are affected.
                if (text.contains("<audio")) {
                    text = text.replaceAll("audio class", "audio preload=\"none\" class");
                }
                // Returning true stops the WebView from following any link, so taps inside the
                // analysis never leave this page.
                webView_analysis.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return true;
                    }

                });
                webView_analysis.getSettings().setDefaultTextEncodingName("UTF-8");
                // A null base URL means relative links in the HTML do not resolve, which is why
                // image paths were rewritten to absolute CDN URLs earlier.
                webView_analysis.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
                answer_webView.addView(webView_analysis);
            }

        } else {
            // Answering branch, used when not in review mode and not overdue. The answer area is
            // shown and filled according to the question type.
            line_v.setVisibility(View.GONE);
            answers_layout.setVisibility(View.VISIBLE);
            if ("STTX.5".equals(type)) {
                adapter = new ImageAdapter();
                submitGridview.setAdapter(adapter);
                addPic.setVisibility(View.VISIBLE);
                // Restores images uploaded earlier for this topic by splitting the stored string
                // on the "-&-&@" separator. For example, "u1-&-&@u2" gives two grid cells.
                String images = text1Map.get(clickTestPaper.getTopicId());
                if (images != null) {
                    String[] split = images.split("-&-&@");
                    imgList.clear();
                    for (int i = 0, size = split.length; i < size; i++) {
                        String url = split[i];
                        imgList.add(url);
                    }
                    adapter.notifyDataSetChanged();
                }
                radiogroup.setVisibility(View.GONE);

            } else if ("STTX.1".equals(type)) {
                // Single choice: one RadioButton per option code, checked when the stored answer
                // equals that code.
                final ArrayList<Options> list = clickTestPaper.getOptions();
                // Clears buttons left from a previous initView call so options are not duplicated.
                radiogroup.removeAllViews();
                for (Options option : list) {
                    final RadioButton button = new RadioButton(mContext);
                    button.setPadding(5, 0, 5, 0);
                    button.setText(option.getCode());
                    button.setTextColor(Color.BLACK);
                    String data = text1Map.get(clickTestPaper.getTopicId());
                    if (data != null) {
                        if (data.equals(option.getCode())) {
                            button.setChecked(true);
                        } else {
                            button.setChecked(false);
                        }
                    }
                    radiogroup.addView(button);
                    // The listener first unchecks every child and then rechecks the clicked one.
                    // Buttons are added to the group in code without ids, so the group's own
                    // single-selection logic is not relied on. Only a check event stores the code,
                    // and the activity's setter is called on every event.
                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            for (int i = 0; i < list.size(); i++) {
                                ((RadioButton) radiogroup.getChildAt(i)).setChecked(false);
                            }
                            if (b) {
                                compoundButton.setChecked(true);
                                String data = button.getText().toString();
                                text1Map.put(clickTestPaper.getTopicId(), data);
                            }
                            activity.setText1Map(text1Map);

                        }
                    });
                }
            } else if ("STTX.2".equals(type)) {
                final ArrayList<Options> list = clickTestPaper.getOptions();
                // Multiple choice: one CheckBox per option, pre-checked when the stored string
                // contains that code.
                for (Options option : list) {
                    final CheckBox button = new CheckBox(mContext);
                    button.setPadding(5, 0, 5, 0);
                    button.setCompoundDrawables(getResources().getDrawable(R.drawable.cbx_selecor), null, null, null);
                    button.setBackgroundDrawable(null);
                    button.setText(option.getCode());
                    button.setTextColor(Color.BLACK);
                    String data = text1Map.get(clickTestPaper.getTopicId());
                    if (data != null) {
                        if (data.contains(option.getCode())) {
                            button.setChecked(true);
                        } else {
                            button.setChecked(false);
                        }
                    }
                    radiogroup.addView(button);
                    button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // Checking appends the code to the stored string, so checking C then A
                            // stores "CA". Unchecking removes that code with replace; for example,
                            // "CA" minus "C" leaves "A". When nothing is left, the topic is
                            // removed from both maps.
                            if (b) {
                                String data = button.getText().toString();
                                String value = text1Map.get(clickTestPaper.getTopicId());
                                if (value == null) {
                                    text1Map.put(clickTestPaper.getTopicId(), data);
                                    text2Map.put(clickTestPaper.getTopicId(), data);
                                    System.out.println(text1Map);
                                } else {
                                    text1Map.put(clickTestPaper.getTopicId(), value + data);
                                    text2Map.put(clickTestPaper.getTopicId(), value + data);
                                }
                            } else {
                                String code = button.getText().toString();
                                String value = text1Map.get(clickTestPaper.getTopicId());
                                String replace = value.replace(code, "");
                                if (replace.equals("")) {
                                    text1Map.remove(clickTestPaper.getTopicId());
                                    text2Map.remove(clickTestPaper.getTopicId());
                                } else {
                                    text1Map.put(clickTestPaper.getTopicId(), replace);
                                    text2Map.put(clickTestPaper.getTopicId(), replace);
                                }
                                System.out.println(text1Map);
                            }
                            activity.setText1Map(text1Map);
                            activity.setText2Map(text2Map);

                        }
                    });
                }
            } else if ("STTX.3".equals(type)) {
                // Fill-in-the-blank uses neither the shared answer area nor the pager; it uses a
                // column of EditTexts instead.
                answers_layout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                // The blank count comes from optionNum as a decimal string. An empty value gives
                // zero blanks, and a non-numeric one makes parseInt throw.
                String optionNum = clickTestPaper.getOptionNum();
                int num = 0;
                if (!StringUtil.isEmpty(optionNum)) {
                    num = Integer.parseInt(optionNum);
                }
                fillTheBlanks_answers.setVisibility(View.VISIBLE);
                editMap = new TreeMap<>();
                for (int i = 0; i < num; i++) {
                    View inflate = View.inflate(mContext, R.layout.my_edittext, null);
                    final EditText editText = (EditText) inflate.findViewById(R.id.answer_et);
                    // The tag carries the blank index, so the shared watcher code knows which
                    // editMap slot to update.
                    editText.setTag(i);
                    // Every blank starts as an empty string, so the joined answer always has one
                    // slot per blank.
                    editMap.put(i, "");
                    fillTheBlanks_answers.addView(inflate);
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Rebuilds the whole answer on each edit. Blanks are joined in index
                            // order with commas and the trailing comma is cut off. For example,
                            // {0:"a",1:"",2:"c"} gives "a,,c". If every blank is empty, the topic
                            // is removed instead of storing ",,".
                            String finalAnswer = editText.getText().toString().trim();
                            int tag = (int) editText.getTag();
                            editMap.put(tag, finalAnswer);
                            StringBuffer stringBuffer = new StringBuffer();
                            for (String value : editMap.values()) {
                                stringBuffer.append(value);
                                stringBuffer.append(",");
                            }
                            String lastAnswer = stringBuffer.toString().trim();
                            int length = lastAnswer.replaceAll(",", "").length();
                            if (length > 0) {
                                lastAnswer = lastAnswer.substring(0, lastAnswer.length() - 1);
                                text1Map.put(clickTestPaper.getTopicId(), lastAnswer);
                            } else {
                                text1Map.remove(clickTestPaper.getTopicId());
                            }
                            activity.setText1Map(text1Map);
                        }
                    });
                }
            } else if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
                // Composite questions: each sub-question becomes an AnswerSheetFragment page, and
                // the receiver lets other components jump the pager to a given position.
                broadCast = new PositionReceiveBroadCast();
                IntentFilter intentFilter = new IntentFilter();
                if (("STTX.6").equals(type)) {
                    intentFilter.addAction(ACTION6);
                } else {
                    intentFilter.addAction(ACTION7);
                }
                mContext.registerReceiver(broadCast, intentFilter);
                paperTopicCrossheads = clickTestPaper.getPaperTopicCrossheads();
                answers_layout.setVisibility(View.GONE);
                viewPager_layout.setVisibility(View.VISIBLE);
                myAdapter = new MyPagerAdapter(getChildFragmentManager(), paperTopicCrossheads);
                viewPager.setAdapter(myAdapter);
                // Keeps up to 100 pages on each side alive, so sub-question pages stay in memory
                // instead of being recreated while swiping.
                viewPager.setOffscreenPageLimit(100);        //影响左右滑动流畅度
                totalCount.setText("/" + paperTopicCrossheads.size());
                if (paperTopicCrossheads.size() > 0) {
                    positionTv.setText("第" + paperTopicCrossheads.get(0).orderNum + "空");
                }
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        numTv.setText("" + (position + 1));
                        positionTv.setText("第" + paperTopicCrossheads.get(position).orderNum + "空");
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
            // The add-image button is hidden after the type branches. This runs for every
            // answering type, so it also overrides the VISIBLE set for STTX.5.
            addPic.setVisibility(View.GONE);
        }

        // options gets a "<br/>" only in the review branch; in answering mode it is empty.
        StringBuffer allText = new StringBuffer();
        allText.append(content);
        allText.append(options);
        String text = "<html>" +
                "<head>" +
                "<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>" +
                "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" />" +
                "</head>" +
                "<body>" +
                "<div class=\"auto_linefeed_style\">" + allText + "</div></body></html>";
        // The same preload rewrite as for the analysis, skipped when the page already contains
        // "preload".
        if (text.contains("<audio")) {
            if (!text.contains("preload")) {
                text = text.replaceAll("audio class", "audio preload=\"none\" class");
            }
        }
        // As with the analysis view, every link is swallowed so the question page cannot navigate
        // away.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

        });
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
    }

    /**
     * Moves the pager to the "position" extra of the broadcast, defaulting to page 0. It is safe
     * to receive before the pager exists, because of the null check.
     */
    class PositionReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int position = intent.getIntExtra("position", 0);
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            }
        }
    }

    /**
     * 主观题已上传图片的适配器
     */
    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the image path.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = View.inflate(mContext, R.layout.hw_img_item, null);
            // While the static measure flag on MyGridView is set, the cell is returned unbound, so
            // measuring passes do not start image loads or attach listeners.
            if (MyGridView.isOnMeasure) {
                return view;
            }
            final ImageView hw_img = (ImageView) view.findViewById(R.id.hw_img);
            final ImageView loading = (ImageView) view.findViewById(R.id.loading);
            ImageView del = (ImageView) view.findViewById(R.id.del);
            final RelativeLayout pic_layout = (RelativeLayout) view.findViewById(R.id.pic_layout);
            final String imgUrl = imgList.get(position);
            // Same encoding as in the review grid: only the value after "path=" is URL-encoded
            // before Glide loads it.
            int index = imgUrl.indexOf("path=") + "path=".length();
            String substring = imgUrl.substring(index, imgUrl.length());
            try {
                substring = URLEncoder.encode(substring, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = imgUrl.substring(0, index) + substring;
            Animation load_anim = AnimationUtils.loadAnimation(mContext, R.anim.load_animation);
            loading.startAnimation(load_anim);
            // The spinner is stopped and the picture layout revealed only on success. On error
            // Glide shows base_map, but the spinner keeps running.
            Glide.with(mContext).load(url).centerCrop().error(R.drawable.base_map).crossFade().into(new GlideDrawableImageViewTarget(hw_img) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    loading.clearAnimation();
                    loading.setVisibility(View.GONE);
                    pic_layout.setVisibility(View.VISIBLE);
                }
            });
            del.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured for this cell is the one deleted, so the grid must be
                    // refreshed after each removal to keep cells and indexes in step.
                    showAlertDialog(position);
                }
            });
            hw_img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ImageShower.class);
                    intent.putExtra("url", imgUrl);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Confirms and deletes one uploaded image. The stored answer is then rebuilt from imgList, or
     * the topic is removed when no images remain.
     */
    public void showAlertDialog(final int position) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage("你确定要删除图片!");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                imgList.remove(position);
                if (imgList.size() == 0) {
                    text1Map.remove(clickTestPaper.getTopicId());
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String value : imgList) {
                        stringBuffer.append(value);
                        stringBuffer.append("-&-&@");
                    }
                    String allUrl = stringBuffer.toString();
                    // Cuts the trailing separator, which is 5 characters long. For example,
                    // "a-&-&@b-&-&@" becomes "a-&-&@b".
                    allUrl = allUrl.substring(0, allUrl.length() - 5);
                    text1Map.put(clickTestPaper.getTopicId(), allUrl);
                }
                // The grid is refreshed here, but the activity's setter is not called on this
                // path.
                adapter.notifyDataSetChanged();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * 打开相机
     */
    private void gotoCamera() {
        Log.d("evan", "*****************打开相机********************");
        // Captures go to an "image" folder under external storage, in a file named by the current
        // millisecond time.
        String savePath = Environment.getExternalStorageDirectory().getPath() + "/image/";
        savePath = FileUtil.checkDirPath(savePath);
        tempFile = new File(savePath, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.jalnorio.fzkc.fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // The result comes back in onActivityResult under REQUEST_CAPTURE, which reads the image
        // from tempFile.
        startActivityForResult(intent, REQUEST_CAPTURE);

    }

    /**
     * 打开相册
     */
    private void gotoPhoto() {
        Log.d("evan", "*****************打开图库********************");
        // Wraps the gallery pick in a chooser. The chosen image's URI returns in data under
        // REQUEST_PICK.
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "请选择图片"), REQUEST_PICK);
    }

    /**
     * 创建弹出层
     */
    private void showPopuWindow(View anchor) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_popuwindow, null);
        View cameraView = (Button) contentView.findViewById(R.id.btn_camera);
        View photoView = (Button) contentView.findViewById(R.id.btn_photo);
        View drawingView = (Button) contentView.findViewById(R.id.drawing);
        View canalView = (Button) contentView.findViewById(R.id.btn_cancel);
        LinearLayout touch_outside = (LinearLayout) contentView.findViewById(R.id.touch_outside);
        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that setOutsideTouchable takes effect on older platform
        // versions.
        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPhoto(); // 从相册找
                popupWindow.dismiss();
            }
        });
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCamera();// 去拍照
                popupWindow.dismiss();
            }
        });
        touch_outside.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //手绘
        drawingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getGraffitiImage();
                popupWindow.dismiss();
            }
        });
        canalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();// 取消
            }
        });
    }

    /**
     * 手绘图片
     */
    private void getGraffitiImage() {
        // Starts the drawing activity with a fixed brush size of 7, full screen, and no eraser
        // image. The saved drawing's path returns as "key_image_path" under REQUEST_DRAW.
        GraffitiParams params = new GraffitiParams();
        params.mEraserPath = "";
        params.mEraserImageIsResizeable = false;
        params.mAmplifierScale = 0F;
        params.mPaintSize = 7F;
        params.mIsFullScreen = true;
        Intent intent = new Intent(mContext, GraffitiActivity.class);
        intent.putExtra("key_graffiti_params", params);
        startActivityForResult(intent, REQUEST_DRAW);
    }

    /**
     * Uploads one bitmap off the main thread. A progress dialog is shown, and the returned JSON's
     * "path" field is handed to the Handler in a what=0 message, which records the image.
     */
    private void upLoad(final Bitmap bitmap) {
        DialogUtil.showProgressDialog(mContext, "正在保存图片...");
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The upload URL is built with an empty parameter map, so it carries whatever
        // HttpAgent.getUrl adds by itself.
        final String url = HttpAgent.getUrl(BaseConfig.BASE_URL + "/homework/uploadYun", paramsMap);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null bitmap sends no message, so neither the Handler nor the dialog close
                    // runs on that path.
                    if (bitmap != null) {
                        String back = PhotoUtil.saveScalePhoto(bitmap, url);
                        JSONObject jsonObject = new JSONObject(back);
                        String path = jsonObject.getString("path");
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("path", path);
                        msg.what = 0;
                        msg.setData(bundle);
                        handle.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     * handleMessage runs there, which lets it touch views and the adapter after the upload thread
     * finishes.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                String path = (String) bundle.get("path");
                // Appends the new path to the grid list and to the stored answer, joined with the
                // separator that initView and showAlertDialog split and rebuild. For example, "u1"
                // plus "u2" gives "u1-&-&@u2".
                imgList.add(path);
                adapter.notifyDataSetChanged();
                String currentUrl = text1Map.get(clickTestPaper.getTopicId());
                if (currentUrl == null) {
                    text1Map.put(clickTestPaper.getTopicId(), path);
                } else {
                    text1Map.put(clickTestPaper.getTopicId(), currentUrl + "-&-&@" + path);
                }
                activity.setText1Map(text1Map);
                addPic.setEnabled(true);
                DialogUtil.closeProgressDialog();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAPTURE://拍照
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Reads the photo back from tempFile, which must still hold the file set
                        // by gotoCamera. Decode or upload setup errors are only logged.
                        Bitmap bitmap = FileUtil.initSrcPic(Uri.fromFile(tempFile), mContext);
                        upLoad(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case REQUEST_PICK://图库
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The gallery result's data URI points at the chosen image; a null intent
                        // here lands in the catch.
                        Uri uri = data.getData();
                        Bitmap bitmap = FileUtil.initSrcPic(uri, mContext);
                        upLoad(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_DRAW://手绘

                // Drawing results are ignored when no intent comes back, for example when the
                // drawing screen is closed without saving.
                if (data == null) {
                    return;
                }
                if (resultCode == getActivity().RESULT_OK) {
                    try {
                        String imagePath = data.getStringExtra("key_image_path");
                        if (TextUtils.isEmpty(imagePath)) {
                            return;
                        }
                        // Loads the saved drawing from its file path and uploads it like a photo.
                        Bitmap bitmap = PhotoUtil.getimage(imagePath);
                        upLoad(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unregisters the pager receiver registered in initView. The guard matches registration, which
     * happens only for STTX.6 and STTX.7.
     */
    @Override
    public void onDestroy() {
        String type = clickTestPaper.getType();
        if (broadCast != null && (("STTX.6").equals(type) || ("STTX.7").equals(type))) {
            mContext.unregisterReceiver(broadCast);
        }
        super.onDestroy();
    }

    /**
     * One page per sub-question. Each page is an AnswerSheetFragment built with this fragment's
     * context, mode and parent question.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads;

        public MyPagerAdapter(FragmentManager fm, List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads) {
            super(fm);
            this.paperTopicCrossheads = paperTopicCrossheads;
        }

        @Override
        public int getCount() {
            return paperTopicCrossheads.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new page is created only when the child FragmentManager has no existing fragment
            // for that position. Otherwise the pager reuses the existing one.
            return new AnswerSheetFragment(mContext, paperTopicCrossheads.get(position), mType, clickTestPaper);
        }
    }
}
