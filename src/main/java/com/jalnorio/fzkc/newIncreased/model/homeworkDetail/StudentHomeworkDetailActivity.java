/*
 * Shows one homework or test paper as a swipeable pager of question pages, lets the student move
 * on to submission or to the checked results, and can submit answers automatically when a test
 * timer runs out. initView reads the homework from the intent and asks the presenter for data;
 * querySuccess flattens the paper's question groups into textlist, builds the pager, sets up the
 * page listener and, for an open timed test, starts a countdown. Answers are held in text1Map,
 * text2Map and text1MetaIdMap, which are exposed through public getters and setters; each page's
 * StudentFragment is handed this activity. Swiping past the last page or pressing the check button
 * opens SubmitActivity (request 3) or CheckResultActivity (request 4), and onActivityResult uses
 * their replies. When the countdown ends, isSubmited checks the server first and then submitTest
 * posts the answer maps.
 */
package com.jalnorio.fzkc.newIncreased.model.homeworkDetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.fastgo.sydialoglib.IDialog;
import com.fastgo.sydialoglib.SYDialog;
import com.google.gson.Gson;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.CheckResultActivity;
import com.jalnorio.fzkc.activity.SubmitActivity;
import com.jalnorio.fzkc.beans.ClassmateUploadBean;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.beans.Score;
import com.jalnorio.fzkc.beans.SerializableMap;
import com.jalnorio.fzkc.beans.SubjectiveItem;
import com.jalnorio.fzkc.fragment.StudentFragment;
import com.jalnorio.fzkc.newIncreased.base.NewBaseActivity;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.view.CircularImage;
import com.jalnorio.fzkc.view.MyGridView;
import com.jalnorio.fzkc.view.MyWebView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StudentHomeworkDetailActivity extends NewBaseActivity<StudentDetailPresenter> implements StudentDetailContract.IStudentDetailView {

    /**
     * Inline stylesheet that sets every element's text to 20px with a 40px line height and colours
     * paragraph text.
     */
    public static final String CSS_STYLE = "<style>* {font-size:20px;line-height:40px}p {color:#494949;}</style>";

    /**
     * Homework passed in the "homeworkInfo" extra; initView reads it first, and almost every later
     * method uses it without a null check.
     */
    private Homework info;
    /**
     * Flat list of all questions, in the order querySuccess appends the groups; its indexes are
     * the pager positions, the page numbers shown in numTv minus one, and the indexes stored in
     * titles.
     */
    private ArrayList<ClickTestPaper> textlist = new ArrayList<ClickTestPaper>();

    /**
     * Answer text keyed by topic id, or by "autoId,type" for the sub-questions of STTX.6 and
     * STTX.7 items; submitTest only looks up keys here, and the TreeMap keeps the keys sorted.
     */
    private Map<String, String> text1Map = new TreeMap<String, String>();//单选、判断...
    /**
     * Per-topic meta ids that submitTest attaches to each STTX.5 subjective answer, keyed the same
     * way as text1Map.
     */
    private Map<String, String> text1MetaIdMap = new TreeMap<>();
    /**
     * Answers whose characters are sorted before submission; submitTest only consults this map for
     * topics that also have a key in text1Map.
     */
    private Map<String, String> text2Map = new TreeMap<String, String>();//多选、复合题

    /**
     * Set to 1 in initView when the score's work state is non-zero, or by goCheckResult(true)
     * after an automatic submit; it picks the query in requestData(int) and is passed to each page
     * fragment.
     */
    private int myType = 0;// 完成类型， 0表示未完成， 1完成

    /**
     * autoId, examinationArrangementId and uniqueId come from the last successful querySuccess and
     * are sent again by isSubmited, submitTest, goSubmit and goCheckResult.
     */
    private String autoId;
    private String examinationArrangementId;
    private String uniqueId;
    private double totalScore;
    private String epname;
    /**
     * Created only once, on the first load that returns at least one question; later loads refill
     * textlist but leave this adapter in place.
     */
    private FragmentAdapter fragmentAdapter;
    private ViewPager pager;

    private TextView clockTime;
    private ImageView clockIv;
    private CountDownTimer timer;
    /**
     * The six question-type counts are read from the paper only when the adapter is first built,
     * and are forwarded to SubmitActivity and CheckResultActivity.
     */
    private int radioCount;
    private int multipleCount;
    private int essayCount;
    private TextView scoreTv;
    private TextView numTv;
    private int clozeTestsCount;
    private int fillTheBlanksCount;
    private int comprehensionsCount;
    /**
     * Lets the end-of-pager swipe open the next screen only once; cleared when it fires and set
     * again in onActivityResult.
     */
    private boolean flag = true;
    /**
     * Counts onPageScrolled callbacks while the last page is current; reset on every page
     * selection and on return from a child screen.
     */
    private int scrollNum = 0;
    /**
     * Becomes true on the first scroll state change, so scroll callbacks that arrive before any
     * drag or settle cannot trigger navigation.
     */
    private boolean scroll = false;
    /**
     * Rebuilt by goCheckResult with one entry per STTX.5 question and passed on to
     * CheckResultActivity.
     */
    private List<ClassmateUploadBean> titles = new ArrayList<>();
    private Toolbar mToolbar;
    private TextView dictionaryName;
    /**
     * Read from the "overdue" intent extra; when true, the finished-data query is used and no
     * countdown is started.
     */
    public boolean overdue;
    /**
     * Position of the page last selected; onPageSelected reads it before overwriting it, so it
     * names the page being left.
     */
    public int mCurrentItem;
    private View titleLayout;
    private String courseNameStr;
    /**
     * Copy of the state passed to requestData(int); querySuccess uses it to decide whether the
     * paper data sits under a "homework" node.
     */
    private int tag;
    public boolean isShowFavorite = false;

    /**
     * Comes from the "showNub" extra; when true, initView asks for the list of classmates who have
     * already finished.
     */
    private boolean showFinish = false;
    /**
     * Photo paths and real names of finished classmates, kept in step by index: list holds paths,
     * list1 holds names.
     */
    private List<String> list = new ArrayList<>();
    private List<String> list1 = new ArrayList<>();
    /**
     * The expiry dialog's dismiss listener finishes the activity only while this is true; pressing
     * OK clears it first, so the submit flow can run instead.
     */
    private boolean isFinish = true;

    /**
     * These accessors give the question fragments, which hold a reference to this activity, the
     * shared question list, counts and answer maps; the setters replace the map objects, and
     * goSubmit and submitTest read whatever map the field holds when they run.
     */
    public ArrayList<ClickTestPaper> getTextlist() {
        return textlist;
    }

    public int getRadioCount() {
        return radioCount;
    }

    public int getMultipleCount() {
        return multipleCount;
    }

    public int getEssayCount() {
        return essayCount;
    }

    public void setEssayCount(int essayCount) {
        this.essayCount = essayCount;
    }

    public Homework getInfo() {
        return info;
    }

    public Map<String, String> getText2Map() {
        return text2Map;
    }

    public void setText2Map(Map<String, String> text2Map) {
        this.text2Map = text2Map;
    }

    public Map<String, String> getText1Map() {
        return text1Map;
    }

    public Map<String, String> getText1MapMetaId() {
        return text1MetaIdMap;
    }

    public void setText1Map(Map<String, String> text1Map) {
        this.text1Map = text1Map;
    }

    public void setText1MetaIdMap(Map<String, String> text1MetaIdMap) {
        this.text1MetaIdMap = text1MetaIdMap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            // Result code 110 from SubmitActivity means the work was handed in, so this screen
            // returns 2234 with the work type to its caller and closes.
            if (resultCode == 110) {
                Intent intent = new Intent();
                intent.putExtra("type", info.getWorkType());
                setResult(2234, intent);
                finish();
            } else if (data != null) {
                // A reply that carries data asks to show a given question: the pager jumps to
                // "position", and "child_position" is broadcast so an STTX.6 or STTX.7 page can
                // move to that inner item.
                int position = data.getIntExtra("position", 0);
                String type = data.getStringExtra("type");
                int position1 = data.getIntExtra("child_position", 0);
                pager.setCurrentItem(position);
                Intent intent = new Intent();
                intent.putExtra("position", position1);
                if ("STTX.6".equals(type)) {
                    intent.setAction("com.jalnorio.sttx6_position");
                } else if ("STTX.7".equals(type)) {
                    intent.setAction("com.jalnorio.sttx7_position");
                }
                sendBroadcast(intent);
            }
            // Resetting the scroll counter and flag re-arms the end-of-pager swipe for when the
            // student comes back.
            scrollNum = 0;
            flag = true;
        } else if (requestCode == 4) {
            if (data != null) {
                int position = data.getIntExtra("position", 0);
                String type = data.getStringExtra("type");
                int position1 = data.getIntExtra("child_position", 0);
                pager.setCurrentItem(position);
                Intent intent = new Intent();
                intent.putExtra("position", position1);
                if ("STTX.6".equals(type)) {
                    intent.setAction("com.jalnorio.sttx6_position");
                } else if ("STTX.7".equals(type)) {
                    intent.setAction("com.jalnorio.sttx7_position");
                }
                sendBroadcast(intent);
            }
            scrollNum = 0;
            flag = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check:

                Score score = info.getScore();
                if (score == null) {
                    goSubmit();
                    return;
                }
                if (score == null || score.getWorkState() != 0 || overdue) {
                    goCheckResult(false);
                } else {
                    goSubmit();
                }

                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is visible, including
        // during a running countdown; initView must run after setContentView because it looks up
        // views from that layout.
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_test_detail);
        initView();
    }

    /**
     * 实例化Presenter
     */
    @Override
    protected StudentDetailPresenter getPresenter() {
        // The presenter is given the application context rather than the activity.
        return new StudentDetailPresenter(this, getApplicationContext());
    }

    private void initView() {
        // The homework extra is required: the calls on info a few lines below would throw if it
        // were missing.
        info = (Homework) getIntent().getSerializableExtra("homeworkInfo");
        mToolbar = findViewById(R.id.toolbar);
        courseNameStr = getIntent().getStringExtra("courseName");

        showFinish = getIntent().getBooleanExtra("showNub", false);
        titleLayout = findView(R.id.title_layout);
        dictionaryName = (TextView) findView(R.id.dictionaryName);
        numTv = (TextView) findView(R.id.num_tv);
        scoreTv = (TextView) findView(R.id.score_tv);
        // This loading dialog is closed by querySuccess, queryFailed or queryFinishPeopleSuccess.
        DialogUtil.showProgressDialog(this, "正在努力加载中...");
        pager = (ViewPager) findViewById(R.id.homework_pager);
        //返回
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearWebView();
                finish();
            }
        });
        setOnClickListener(R.id.check);
        ((TextView) findView(R.id.titleTv)).setText(info.getTitle());
        clockTime = (TextView) findView(R.id.clock_time);
        clockIv = (ImageView) findView(R.id.clock_iv);

        // 完成的数据和未完成的数据获取接口不同
        if (info.getWorkType().equals("test")) {
            if (info.getScore().getWorkState() != 0) {
                myType = 1;
            }
        } else {
            if (info.getScore().getWorkState() != 0) {
                myType = 1;
            }
        }
        overdue = getIntent().getBooleanExtra("overdue", false);
        // The presenter receives the homework's uniqueId before any query is made.
        mPresenter.setUniqueId(info.getUniqueId());
        // An overdue paper first goes through requestData(), and the real paper load follows from
        // pastTestQuerySuccess; without a network, an overdue paper requests nothing.
        if (overdue) {
            if (isNetworkConnected())
                requestData();
        } else {
            if (isNetworkConnected())
                requestData(myType);
            else
                offlineData();
        }
        // The finished-classmates query uses the "arrangementId" extra as the examination id.
        if (showFinish) {
            HashMap<String, String> map = new HashMap<>();
            map.put("loginToken", MyApplication.getUser_2().getLoginToken());
            map.put("examinationId", getIntent().getStringExtra("arrangementId"));
            mPresenter.queryFinishPeople(map);
        }
    }


    /**
     * Asks the presenter for the work or test with the flag set to true; requestData(int) makes
     * the same query with false for an open paper.
     */
    private void requestData() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", info.getType() + "");
        map.put("workType", info.getWorkType());
        map.put("classId", info.getClassId());
        map.put("uniqueId", info.getUniqueId());
        mPresenter.queryWorkOrTest(map, true);
    }

    @Override
    public void pastTestQuerySuccess() {
        requestData(myType);
    }

    @Override
    public void queryFinishPeopleSuccess(JSONObject object) {
        try {
            final JSONArray arr = object.getJSONArray("object");
            if (arr.size() > 0) {
                for (int i = 0; i < arr.size(); i++) {
                    list.add(arr.getJSONObject(i).getString("photoUrl"));
                    list1.add(arr.getJSONObject(i).getString("realName"));
                }
                final SYDialog showDialog = new SYDialog.Builder(this)
                        .setDialogView(R.layout.dialog_fragment_finish_people)
                        .setBuildChildListener(new IDialog.OnBuildListener() {
                            @Override
                            public void onBuildChildView(IDialog iDialog, View view, int i) {
                                GridView grid = (GridView) view.findViewById(R.id.grid);
                                TextView mFinshPeople = (TextView) view.findViewById(R.id.finishPeople);
                                // The count in the message is the size of this response's array,
                                // while the grid shows everything accumulated in list.
                                mFinshPeople.setText("当前已经有" + arr.size() + "位小伙伴完成了，还不赶紧开始！");
                                grid.setAdapter(new BaseAdapter() {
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
                                        // Inflates a new cell for every call, without reusing
                                        // convertView; while MyGridView reports a measure pass,
                                        // the cell is returned bare so no image loading starts.
                                        convertView = View.inflate(StudentHomeworkDetailActivity.this, R.layout.head_item, null);
                                        if (MyGridView.isOnMeasure) {
                                            return convertView;
                                        }
                                        CircularImage mImg = (CircularImage) convertView.findViewById(R.id.user_head);
                                        TextView mUserName = (TextView) convertView.findViewById(R.id.userName);
                                        mUserName.setText(list1.get(position));
                                        // The photo path is percent-encoded only if it contains
                                        // CJK characters, then turned into a full URL by BaseUtil;
                                        // Glide shows the photo drawable both while loading and on
                                        // error.
                                        String mUrl = BaseUtil.getCloudTokenYunPanUrlByPath(encodeStr(list.get(position)));
                                        Glide.with(StudentHomeworkDetailActivity.this).load(mUrl).placeholder(R.drawable.photo)
                                                .error(R.drawable.photo).into(mImg);
                                        return convertView;
                                    }
                                });
                            }
                        })
                        .setScreenWidthP(0.4f)
                        .setScreenHeightP(0.36f)
                        .setGravity(Gravity.CENTER)
                        .show();
                // The Handler is created on the main thread in this callback, so the dialog is
                // dismissed on that thread 2000 ms after it was shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDialog.dismiss();
                    }
                }, 2000);
            }
            DialogUtil.closeProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.closeProgressDialog();
            Toast.makeText(this, "请求数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * URL-encodes the whole string with UTF-8 as soon as one character falls in the CJK unified
     * ideograph range 0x4E00 to 0x9FBB, and otherwise returns it unchanged. Example: "img/a.png"
     * comes back as is, but a path with one ideograph comes back fully encoded, with "/" turned
     * into %2F and spaces into "+".
     */
    private String encodeStr(String str) {
        try {
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] >= 0x4e00 && chars[i] <= 0x9fbb) {
                    str = URLEncoder.encode(str, "UTF-8");
                    break;
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Stores the state in tag so querySuccess can parse the reply correctly, then picks the query:
     * open work (state 0 and not overdue) uses queryWorkOrTest with false and hides favourites; a
     * finished or overdue paper uses queryFinish and shows them.
     */
    private void requestData(int state) {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("type", info.getType().longValue());
        params.addFormDataPart("workType", info.getWorkType());
        params.addFormDataPart("classId", info.getClassId());
        params.addFormDataPart("uniqueId", info.getUniqueId());
        tag = state;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", info.getType() + "");
        map.put("workType", info.getWorkType());
        map.put("classId", info.getClassId());
        map.put("uniqueId", info.getUniqueId());
        if (state == 0 && !overdue) {
            mPresenter.queryWorkOrTest(map, false);

            isShowFavorite = false;
        } else {
            mPresenter.queryFinish(map, false);
            isShowFavorite = true;
        }
    }

    /**
     * Shows the layout_toast view near the bottom of the screen, 350 px up, for the long duration;
     * the countdown calls it when about one minute is left.
     */
    private void ToastMessage() {
        View view = getLayoutInflater().inflate(R.layout.layout_toast, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 350);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * Called from onPageSelected with the position of the page being left. It replaces that page's
     * WebViews only when its question or its analysis contains "audio", so that page gets a fresh
     * WebView with preload disabled on its audio tags. Nothing happens if the pager has no view
     * tagged with the topic id.
     */
    private void reLoadWebView(int position) {
        ClickTestPaper clickTestPaper = textlist.get(position);
        String type = clickTestPaper.getType();
        String tname = clickTestPaper.getTname();
        // Puts the preface and a dot right after the first ">" of the question HTML and wraps it
        // in a que_con div. Example: "<p>Pick one</p>" with preface "3" becomes " <div
        // class=\"que_con\"><p>3.Pick one</p></div>".
        tname = " <div class=\"que_con\">" + tname.replaceFirst(">", ">" + clickTestPaper.getPreface() + ".")
                + "</div>";
        String analyzeContext = clickTestPaper.getAnalyzeContext();
        // 题目或解析中带audio时重建WebView，并给audio加上预加载设置
        if (analyzeContext != null && analyzeContext.contains("audio") || tname.contains("audio")) {
            View viewWithTag = pager.findViewWithTag(textlist.get(position).getTopicId());
            StringBuffer sb = new StringBuffer();
            if (analyzeContext != null && analyzeContext.contains("audio")) {
                if (viewWithTag != null) {
                    LinearLayout layout_answer = (LinearLayout) viewWithTag.findViewById(R.id.layout_answer);
                    int childCount = layout_answer.getChildCount();
                    if (childCount > 0) {
                        // The answer WebView is taken to be the last child of layout_answer; it is
                        // destroyed and replaced by a new MyWebView.
                        WebView child1 = (WebView) layout_answer.getChildAt(childCount - 1);
                        if (child1 != null) {
                            layout_answer.removeView(child1);
                            child1.removeAllViews();
                            child1.destroy();
                            final MyWebView webViewLeft = new MyWebView(this);
                            layout_answer.addView(webViewLeft);

                            // The replacement is only filled with the correct answer and the
                            // analysis when the paper is finished or overdue.
                            if (myType == 1 || overdue) {

                                String correctItem = clickTestPaper.getCorrectItem();
                                StringBuffer correct = new StringBuffer();
                                // The page loads a playback script from BaseConfig.URL and the
                                // app's global.css from assets, the same head used for the
                                // question view below.
                                correct.append("<html>" + "<head>"
                                        + "<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>"
                                        + "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" />"
                                        + "</head><body><div class=\"auto_linefeed_style\">");
                                // For STTX.3 questions, the blank answer is shown in place of the
                                // correct item; for STTX.5, no correct-answer line is written at
                                // all.
                                if ("STTX.3".equals(type)) {
                                    correctItem = clickTestPaper.getBlankAnswer();
                                }
                                if (correctItem != null && !"STTX.5".equals(type)) {
                                    correct.append("正确答案：" + correctItem);
                                }
                                correct.append("<br/>");
                                correct.append("<br/>");

                                webViewLeft.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                webViewLeft.getSettings().setJavaScriptEnabled(true);
                                String analyze = clickTestPaper.getAnalyzeContext();
                                correct.append("<br/><br/>答案解析：");
                                if (analyze != null && analyze != "") {
                                    correct.append(analyze);
                                } else {
                                    correct.append("暂无解释");
                                }
                                correct.append("</body></html>");
                                String htmlRight = correct.toString();
                                // Adding preload="none" to tags written as "audio class" stops the
                                // audio from being fetched until it is played.
                                if (htmlRight.contains("<audio")) {
                                    htmlRight = htmlRight.replaceAll("audio class", "audio preload=\"none\" class");
                                }
                                // Returning true from shouldOverrideUrlLoading means a tapped link
                                // is neither loaded in this view nor handed to another app.
                                webViewLeft.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        return true;
                                    }
                                });
                                webViewLeft.getSettings().setDefaultTextEncodingName("UTF-8");
                                webViewLeft.loadDataWithBaseURL(null, htmlRight, "text/html", "UTF-8", null);
                            }
                        }
                    }
                }
            }
            // The question view is rebuilt only when the question HTML itself has audio and the
            // page's view is currently in the pager.
            if (tname != null && tname.contains("audio") && viewWithTag != null) {
                // 包含音频时把下载链接替换为腾讯CDN的线路地址
                String replace = BaseUtil.getYunpanTencentcdn() + "&";
                if (tname != null && tname.contains("/flipclass/courseCenter/downloadImage?")) {
                    tname = tname.replaceAll("/flipclass/courseCenter/downloadImage\\?", replace);
                }
                LinearLayout layout_webview = (LinearLayout) viewWithTag.findViewById(R.id.layout_webview);
                if (layout_webview.getChildCount() > 0) {
                    // The question WebView is the first child of layout_webview; it is removed and
                    // destroyed before the new one is added, so the two never overlap.
                    WebView childAt = (WebView) layout_webview.getChildAt(0);
                    layout_webview.removeView(childAt);
                    childAt.removeAllViews();
                    childAt.destroy();
                    final MyWebView webViewLeft = new MyWebView(this);
                    layout_webview.addView(webViewLeft);
                    String str = tname + sb.toString();
                    StringBuffer strBuffer = new StringBuffer();
                    strBuffer.append("<html>" + "<head>"
                            + "<script type=\"text/javascript\" src=\"" + BaseConfig.URL + "/flipclass/statics/js/examination/audplay_pad.js\"></script>"
                            + "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/global.css\" />"
                            + "</head><body><div class=\"auto_linefeed_style\">");
                    strBuffer.append(str);
                    strBuffer.append("</div></body></html>");
                    String htmlRight = strBuffer.toString();
                    // Unlike the answer view, preload is only added here when the HTML has no
                    // preload attribute yet.
                    if (htmlRight.contains("<audio") && !htmlRight.contains("preload")) {
                        htmlRight = htmlRight.replaceAll("audio class", "audio preload=\"none\" class");
                    }
                    webViewLeft.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return true;
                        }
                    });
                    webViewLeft.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    webViewLeft.getSettings().setJavaScriptEnabled(true);
                    webViewLeft.getSettings().setDefaultTextEncodingName("UTF-8");
                    webViewLeft.loadDataWithBaseURL(null, htmlRight, "text/html", "UTF-8", null);
                }
            }
        }
    }

    /**
     * Turns milliseconds into MM:SS, or HH:MM:SS when at least one hour is left; hours from 1 to 9
     * get a leading zero. Example: 3,725,000 ms is 3725 s, which is 1 h, then 125 s gives 2 min
     * and 5 s, so "01:02:05"; 59,000 ms gives "00:59".
     */
    private String formatTime(long remealTime) {
        remealTime /= 1000;
        long hour = remealTime / 3600;
        remealTime %= 3600;
        long min = remealTime / 60;
        remealTime %= 60;
        long sec = remealTime;

        StringBuffer sb = new StringBuffer();
        if (hour < 10 && hour > 0) {
            sb.append(0);
            sb.append(hour);
            sb.append(":");
        } else if (hour >= 10 && hour > 0) {
            sb.append(hour);
            sb.append(":");
        }

        if (min < 10) {
            sb.append(0);
            sb.append(min);
            sb.append(":");
        } else {
            sb.append(min);
            sb.append(":");
        }

        if (sec < 10) {
            sb.append(0);
            sb.append(sec);
        } else {
            sb.append(sec);
        }

        return sb.toString();
    }

    @Override
    public void querySuccess(JSONObject object) {
        DialogUtil.closeProgressDialog();
        try {
            // A code of -1 with the empty-paper tip hides the title bar and shows a toast; the tip
            // is compared with equals, so a missing tip with code -1 ends in the catch.
            if (object.getIntValue("code") == -1
                    && object.getString("tips").equals("该试卷为空！")) {
                titleLayout.setVisibility(View.GONE);
                Toast.makeText(getBaseContext(), "该试卷为空", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject object2 = object.getJSONObject("object");

                // autoId is read from the outer object before the homework node is entered, so it
                // always comes from the top level.
                autoId = String.valueOf(object2.getInteger("autoId"));
                if (tag == 0 && !overdue) { // 未完成时试卷数据在homework节点下
                    object2 = object2.getJSONObject("homework");
                }
                examinationArrangementId = object2.getString("examinationArrangementId");
                uniqueId = object2.getString("uniqueId");
                object2 = object2.getJSONObject("paper");
                totalScore = object2.getDouble("totalScore");
                epname = object2.getString("epname");
                // The local names don't match the JSON keys: radioChoiceArray holds
                // essayQuestions, chooseArray holds radioChoice, and child holds multipleChoice.
                JSONArray radioChoiceArray = object2.getJSONArray("essayQuestions");
                JSONArray chooseArray = object2.getJSONArray("radioChoice");
                JSONArray child = object2.getJSONArray("multipleChoice");
                JSONArray fillTheBlanks = object2.getJSONArray("fillTheBlanks");
                JSONArray clozeTests = object2.getJSONArray("clozeTests");
                JSONArray comprehensions = object2.getJSONArray("comprehensions");
                // textlist is rebuilt in the order radio choice, multiple choice, essay,
                // fill-in-the-blank, cloze, comprehension; each group element has a "choice"
                // array, and each entry of it becomes one ClickTestPaper, and so one page.
                textlist.clear();
                for (int i = 0; i < chooseArray.size(); i++) {
                    JSONObject choiceObject = chooseArray.getJSONObject(i);
                    JSONArray choiceArray = choiceObject.getJSONArray("choice");
                    for (int m = 0; m < choiceArray.size(); m++) {
                        JSONObject object3 = choiceArray.getJSONObject(m);
                        ClickTestPaper paper = HttpAgent.getGson().fromJson(object3.toString(), ClickTestPaper.class);
                        textlist.add(paper);
                    }
                }

                for (int i = 0; i < child.size(); i++) {
                    JSONObject choiceObject = child.getJSONObject(i);
                    JSONArray choiceArray = choiceObject.getJSONArray("choice");
                    for (int m = 0; m < choiceArray.size(); m++) {
                        JSONObject object3 = choiceArray.getJSONObject(m);
                        ClickTestPaper paper = HttpAgent.getGson().fromJson(object3.toString(), ClickTestPaper.class);
                        textlist.add(paper);
                    }
                }

                for (int i = 0; i < radioChoiceArray.size(); i++) {
                    JSONObject choiceObject = radioChoiceArray.getJSONObject(i);
                    JSONArray choiceArray = choiceObject.getJSONArray("choice");
                    for (int m = 0; m < choiceArray.size(); m++) {
                        JSONObject object3 = choiceArray.getJSONObject(m);
                        ClickTestPaper paper = HttpAgent.getGson().fromJson(object3.toString(), ClickTestPaper.class);
                        textlist.add(paper);
                    }
                }

                for (int i = 0; i < fillTheBlanks.size(); i++) {
                    JSONObject choiceObject = fillTheBlanks.getJSONObject(i);
                    JSONArray choiceArray = choiceObject.getJSONArray("choice");
                    for (int m = 0; m < choiceArray.size(); m++) {
                        JSONObject object3 = choiceArray.getJSONObject(m);
                        ClickTestPaper paper = HttpAgent.getGson().fromJson(object3.toString(), ClickTestPaper.class);
                        textlist.add(paper);
                    }
                }

                for (int i = 0; i < clozeTests.size(); i++) {
                    JSONObject choiceObject = clozeTests.getJSONObject(i);
                    JSONArray choiceArray = choiceObject.getJSONArray("choice");
                    for (int m = 0; m < choiceArray.size(); m++) {
                        JSONObject object3 = choiceArray.getJSONObject(m);
                        ClickTestPaper paper = HttpAgent.getGson().fromJson(object3.toString(), ClickTestPaper.class);
                        textlist.add(paper);
                    }
                }

                for (int i = 0; i < comprehensions.size(); i++) {
                    JSONObject choiceObject = comprehensions.getJSONObject(i);
                    JSONArray choiceArray = choiceObject.getJSONArray("choice");
                    for (int m = 0; m < choiceArray.size(); m++) {
                        JSONObject object3 = choiceArray.getJSONObject(m);
                        ClickTestPaper paper = HttpAgent.getGson().fromJson(object3.toString(), ClickTestPaper.class);
                        textlist.add(paper);
                    }
                }
                // The adapter copies textlist when it is created, so a later successful load
                // changes textlist but not the pages already shown.
                if (fragmentAdapter == null) {
                    if (textlist.size() > 0) {
                        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), textlist);
                        pager.setAdapter(fragmentAdapter);
                        // With cloze or comprehension groups present, two pages are kept alive on
                        // each side of the current one instead of the pager's default.
                        if (clozeTests.size() > 0 || comprehensions.size() > 0) {
                            pager.setOffscreenPageLimit(2);
                        }

                        radioCount = object2.getIntValue("radioCount");
                        multipleCount = object2.getIntValue("multipleCount");
                        essayCount = object2.getIntValue("essayCount");
                        comprehensionsCount = object2.getIntValue("comprehensionsCount");
                        clozeTestsCount = object2.getIntValue("clozeTestsCount");
                        fillTheBlanksCount = object2.getIntValue("fillTheBlanksCount");
                        // The header starts on the first question: its score, page number 1, and a
                        // type label chosen by the first non-zero count, checked in the same order
                        // in which textlist is built.
                        scoreTv.setText("分值：" + textlist.get(0).getScore());
                        numTv.setText("1");
                        if (radioCount > 0) {
                            dictionaryName.setText("单选题");
                        } else {
                            if (multipleCount > 0) {
                                dictionaryName.setText("多选题");
                            } else {
                                if (essayCount > 0) {
                                    dictionaryName.setText("主观题");
                                } else {
                                    if (fillTheBlanksCount > 0) {
                                        dictionaryName.setText("填空题");
                                    } else {
                                        if (clozeTestsCount > 0) {
                                            dictionaryName.setText("完形填空");
                                        } else {
                                            if (comprehensionsCount > 0) {
                                                dictionaryName.setText("阅读理解");
                                            } else {
                                                dictionaryName.setVisibility(View.GONE);
                                                numTv.setVisibility(View.GONE);
                                            }

                                        }
                                    }
                                }
                            }
                        }

                        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                // The page being left is rebuilt before mCurrentItem moves on, so
                                // the header then shows the new page's type name, 1-based number
                                // and score.
                                super.onPageSelected(position);
                                reLoadWebView(mCurrentItem);
                                mCurrentItem = position;
                                ClickTestPaper paper = textlist.get(position);
                                dictionaryName.setText(paper.getDictionaryName());
                                numTv.setText((position + 1) + "");
                                scoreTv.setText("分值：" + paper.getScore());
                                scrollNum = 0;
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                if (position == textlist.size() - 1) {
                                    scrollNum++;
                                }
                                if (position == textlist.size() - 1 && positionOffset == 0 && positionOffsetPixels == 0
                                        && flag && scroll && scrollNum > 1) {
                                    flag = false;
                                    if (myType == 0 && !overdue) {
                                        goSubmit();
                                    } else {
                                        goCheckResult(false);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                                scroll = true;
                            }
                        });
                        // End and begin times are millisecond strings; the duration stays 0 unless
                        // both are non-empty.
                        String endTime = info.getEndTime();
                        String planBeginTime = info.getBeginTime();
                        Long time = new Long(0);
                        if (StringUtil.isNotEmpty(endTime) && StringUtil.isNotEmpty(planBeginTime)) {
                            time = Long.valueOf(endTime) - Long.valueOf(planBeginTime);
                        }
                        // A countdown is shown only for an unsubmitted, not overdue test whose
                        // duration is not 599999940000.
                        if (info.getWorkType().equals("test") && info.getScore().getWorkState() == 0 && !overdue && !"599999940000".equals(time.toString())) {
                            // The "currentTime" extra must hold a millisecond number; if it is
                            // missing, Long.valueOf throws and the outer catch shows the failure
                            // toast.
                            String currentTime = getIntent().getStringExtra("currentTime");
                            Long ctl = Long.valueOf(currentTime);
                            Long long1 = Long.valueOf(info.getEndTime());
                            clockIv.setVisibility(View.VISIBLE);
                            clockTime.setVisibility(View.VISIBLE);
                            // Example: end 1,000,120,000 and current 1,000,000,000 leave 120,000
                            // ms, which is 120 s, so the clock starts in its normal colour;
                            // anything under 60 s starts red.
                            if ((long1 - ctl) / 1000 < 60) {
                                clockTime.setTextColor(getResources().getColor(R.color.textcolor_red));
                                clockIv.setImageResource(R.drawable.clock_red);
                            }
                            // Only one timer is ever created, even if querySuccess runs again; it
                            // ticks every 1000 ms for the remaining time.
                            if (timer == null) {
                                Long time2 = long1 - ctl;
                                timer = new CountDownTimer(time2, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        String formatTime = formatTime(millisUntilFinished);
                                        // Any tick with 60,000 to 60,999 ms left triggers the
                                        // one-minute toast and turns the clock red; at a
                                        // one-second interval, normally one tick falls in that
                                        // window.
                                        if (millisUntilFinished / 1000 == 60) {
                                            ToastMessage();
                                            clockTime.setTextColor(getResources().getColor(R.color.textcolor_red));
                                            clockIv.setImageResource(R.drawable.clock_red);
                                        }
                                        if (clockTime != null) {
                                            clockTime.setText(formatTime);
                                        }
//						有可能没走onfinish就直接销毁了 所以在ondestory中对timer做判空置空操作
                                    }

                                    @Override
                                    public void onFinish() {
                                        // When time runs out, the paper is checked with the server
                                        // before submitting, and the progress dialog is closed by
                                        // those request callbacks.
                                        DialogUtil.showProgressDialog(StudentHomeworkDetailActivity.this, "时间到，正在提交测试...");
                                        isSubmited();
                                        if (clockTime != null) {
                                            clockTime.setText("00:00");
                                        }
                                    }
                                }.start();
                            }
                        }
                    }
                }
                // When opened from the results screen, the pager jumps to the requested question
                // and the inner position is broadcast, as onActivityResult does; this runs after
                // every successful parse, including reloads.
                Intent intent = getIntent();
                if (intent.getBooleanExtra("isFromCheckResult", false)) {
                    int position = intent.getIntExtra("position", 0);
                    String type = intent.getStringExtra("type");
                    int position1 = intent.getIntExtra("child_position", 0);
                    pager.setCurrentItem(position);

                    Intent intent1 = new Intent();
                    intent1.putExtra("position", position1);
                    if ("STTX.6".equals(type)) {
                        intent1.setAction("com.jalnorio.sttx6_position");
                    } else if ("STTX.7".equals(type)) {
                        intent1.setAction("com.jalnorio.sttx7_position");
                    }
                    sendBroadcast(intent1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.closeProgressDialog();
            Toast.makeText(getBaseContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void queryFailed(String message) {
        DialogUtil.closeProgressDialog();
        Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Tells the student the test time has expired. OK clears isFinish and starts the server check
     * and submit; any other dismissal sends result 110 with the work type and closes the screen.
     */
    private void showDialog() {

        DialogUtil.showBaseDialog(this, "系统 检测到测试时间过期，即将自动提交！", "", "确定", false, new DialogUtil.OnConfirmClickListener() {
            @Override
            public void onOkClick() {
                isFinish = false;
                DialogUtil.showProgressDialog(StudentHomeworkDetailActivity.this, "正在提交试题...");
                isSubmited();
            }

            @Override
            public void onCancelClick() {

            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isFinish) {
                    Intent intent = new Intent();
                    intent.putExtra("type", info.getWorkType());
                    setResult(110, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 校验是否已经提交
     */
    private void isSubmited() {
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("examinationId", examinationArrangementId);
        HttpRequest.post(BaseConfig.BASE_URL + "/homework/validateIfSubmited", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject object) {
                super.onSuccess(object);
                try {
                    boolean isSubmited = object.getBoolean("success");
                    if(isSubmited){
                        submitTest();
                    } else {
                        Toast.makeText(StudentHomeworkDetailActivity.this, "该试卷已被提交过了", Toast.LENGTH_SHORT).show();
                    }

                    // The progress dialog is closed here as soon as the check answers, even though
                    // submitTest's request is still running.
                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(StudentHomeworkDetailActivity.this, "试题提交失败", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });

    }

    /**
     * Builds the answer payload from textlist and the answer maps, then posts it to the submit URL
     * for the homework type; success opens the results as an automatic commit and closes this
     * screen with result 110.
     */
    private void submitTest() {
        RequestParams params = new RequestParams(this);

        String submitUrl = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject metaJsonObject = new JSONObject();
            List<SubjectiveItem> subjectiveItemList = new ArrayList<>();

            int size = textlist.size();
            if (size > 0) {// 正常状态， 这就要根据类型提交数据
                Iterator<ClickTestPaper> iterator = textlist.iterator();
                while (iterator.hasNext()) {
                    ClickTestPaper next = iterator.next();
                    String topicId = next.getTopicId();
                    // Answered questions found in text2Map are sent with their characters sorted
                    // and comma-joined: "DBA" becomes the chars A, B, D, which List.toString
                    // prints as "[A, B, D]", and trimming the brackets and spaces leaves "A,B,D".
                    if (text1Map.containsKey(next.getTopicId())) {// 表示存在
                        if (text2Map.containsKey(next.getTopicId())) {// 对于多选和复合题进行排序
                            String value = text2Map.get(topicId);
                            char[] ch = value.toCharArray();
                            Arrays.sort(ch);
                            List<Character> charList = new ArrayList<>();
                            for (int i = 0; i < ch.length; i++) {
                                charList.add(ch[i]);
                            }
                            String text = charList.toString();
                            String  value2 = text.substring(1, text.length() - 1).replaceAll(" ","");
                            jsonObject.put(topicId, value2);
                        } else {
                            String type = next.getType();
                            String string = text1Map.get(topicId);

                            // STTX.5 answers are not put in the answer object; each one becomes a
                            // SubjectiveItem carrying the topic id, the answer and its meta id,
                            // and these are sent separately as answerStr.
                            if ("STTX.5".equals(type)) {
                                String metaId = text1MetaIdMap.get(topicId);
                                metaJsonObject.put(topicId, metaId);

                                SubjectiveItem subjectiveItem = new SubjectiveItem();
                                subjectiveItem.setTopId(topicId);
                                subjectiveItem.setSubmitAnswer(string);
                                subjectiveItem.setSubmitMetaId(metaId);
                                subjectiveItemList.add(subjectiveItem);
                            } else {
                                jsonObject.put(topicId, string);
                            }
                        }
                    } else {
                        String type = next.getType();
                        // A question with no key in text1Map is looked up per sub-question when it
                        // is STTX.6 or STTX.7, using keys "autoId,type"; each unanswered
                        // sub-question, and every other unanswered question, is sent with an empty
                        // string.
                        if ("STTX.6".equals(type) || "STTX.7".equals(type)) {
                            List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads = next.getPaperTopicCrossheads();
                            if (paperTopicCrossheads != null && paperTopicCrossheads.size() > 0) {
                                Iterator<ClickTestPaper.PaperTopicCrosshead> iterator1 = paperTopicCrossheads.iterator();
                                while (iterator1.hasNext()) {
                                    ClickTestPaper.PaperTopicCrosshead paperTopicCrosshead = iterator1.next();
                                    String topicId3 = paperTopicCrosshead.autoId + "," + type;
                                    if (text1Map.containsKey(topicId3)) {
                                        jsonObject.put(topicId3, text1Map.get(topicId3));
                                        metaJsonObject.put(topicId, text1MetaIdMap.get(topicId3));
                                    } else {
                                        jsonObject.put(topicId3, "");
                                        metaJsonObject.put(topicId3, "");
                                    }
                                }
                            }
                        } else {
                            jsonObject.put(next.getTopicId(), "");
                            metaJsonObject.put(next.getTopicId(), "");
                        }
                    }
                }
            }
            String jsonObjectString = jsonObject.toString();
            String listString = new Gson().toJson(subjectiveItemList);

            params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
            params.addFormDataPart("loginToken",MyApplication.getUser_2().getLoginToken());
            params.addFormDataPart("uniqueId", uniqueId);
            params.addFormDataPart("answer", jsonObjectString);
            params.addFormDataPart("answerStr", listString);
            // The request is always marked as an automatic commit, because this path only runs
            // after the time-up check.
            params.addFormDataPart("isAutoCommit", true);
            params.addFormDataPart("objectiveQuestionsCount", essayCount);
            params.addFormDataPart("autoId", autoId);
            params.addFormDataPart("examinationArrangementId", examinationArrangementId);
            String type = "";
            // Homework type 0, 1 and 2 map to the before-, during- and after-class test names;
            // that name is sent as a form field and also ends the submit URL, and any other type
            // leaves it empty.
            if (info.getType() == 0) {
                type = "BEFORE_CLASS_TEST";
            } else if (info.getType() == 1) {
                type = "CENTER_CLASS_TEST";
            } else if (info.getType() == 2) {
                type = "AFTER_CLASS_TEST";
            }
            params.addFormDataPart("homeworkType", type);
            submitUrl = BaseConfig.BASE_URL + "/homework/submit/" + type;
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpRequest.post(submitUrl, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject object) {
                super.onSuccess(object);
                try {
                    // The results screen is started before this one finishes and returns 110, so
                    // the caller learns of the submission while the results are shown.
                    goCheckResult(true);
                    Intent intent = new Intent();
                    intent.putExtra("type", info.getWorkType());
                    setResult(110, intent);
                    finish();

                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(StudentHomeworkDetailActivity.this.getBaseContext(), "试题提交失败", Toast.LENGTH_SHORT).show();
                    DialogUtil.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                Toast.makeText(StudentHomeworkDetailActivity.this.getBaseContext(), "试题提交失败", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * Wraps the three answer maps in SerializableMap objects and sends them, together with the
     * paper, question list, counts and ids, to SubmitActivity; its reply arrives in
     * onActivityResult under request code 3. The keys are "map" for text1Map, "map2" for text2Map
     * and "metaIdMap" for text1MetaIdMap.
     */
    private void goSubmit() {
        Intent submit = new Intent(this, SubmitActivity.class);

        SerializableMap map = new SerializableMap();
        map.setMap(text1Map);
        Bundle bundle = new Bundle();
        bundle.putSerializable("map", map);

        SerializableMap map1 = new SerializableMap();
        map1.setMap(text2Map);

        SerializableMap map2 = new SerializableMap();
        map2.setMap(text1MetaIdMap);
        bundle.putSerializable("metaIdMap", map2);

        bundle.putSerializable("map2", map1);
        bundle.putSerializable("Homework", info);
        bundle.putSerializable("textlist", textlist);
        bundle.putInt("type", myType);
        bundle.putInt("radioCount", radioCount);
        bundle.putInt("multipleCount", multipleCount);
        bundle.putInt("essayCount", essayCount);
        bundle.putInt("comprehensionsCount", comprehensionsCount);
        bundle.putInt("clozeTestsCount", clozeTestsCount);
        bundle.putInt("fillTheBlanksCount", fillTheBlanksCount);
        bundle.putDouble("totalScore", totalScore);
        bundle.putString("epname", epname);
        bundle.putString("examinationArrangementId", examinationArrangementId);
        bundle.putString("autoId", autoId);
        bundle.putString("examinationArrangementId", examinationArrangementId);
        bundle.putString("uniqueId", uniqueId);
        bundle.putString("courseName", courseNameStr);
        submit.putExtras(bundle);
        startActivityForResult(submit, 3);
    }

    /**
     * Opens CheckResultActivity with the answers, paper and counts; b is true only after an
     * automatic submit, and it also switches myType to finished before the bundle is filled. The
     * titles list records each STTX.5 question's score, topic id and pager index, and the reply
     * comes back under request code 4.
     */
    private void goCheckResult(boolean b) {
        Intent checkResult = new Intent(this, CheckResultActivity.class);
        SerializableMap map = new SerializableMap();
        map.setMap(text1Map);
        Bundle bundle = new Bundle();
        bundle.putBoolean("autoCommit", b);
        bundle.putSerializable("map", map);
        bundle.putSerializable("Homework", info);
        bundle.putSerializable("textlist", textlist);
        if (b) {
            myType = 1;
        }
        bundle.putInt("type", myType);
        bundle.putBoolean("overdue", overdue);
        bundle.putInt("radioCount", radioCount);
        bundle.putInt("multipleCount", multipleCount);
        bundle.putInt("essayCount", essayCount);
        bundle.putInt("comprehensionsCount", comprehensionsCount);
        bundle.putInt("clozeTestsCount", clozeTestsCount);
        bundle.putInt("fillTheBlanksCount", fillTheBlanksCount);
        bundle.putDouble("totalScore", totalScore);
        bundle.putString("epname", epname);
        bundle.putString("examinationArrangementId", examinationArrangementId);
        titles.clear();
        for (int i = 0; i < textlist.size(); i++) {
            if (textlist.get(i).getType().equals("STTX.5")) {
                ClassmateUploadBean bean = new ClassmateUploadBean();
                bean.setScore(textlist.get(i).getScore());
                bean.setTitle(textlist.get(i).getTopicId());
                bean.setIndex(i);
                titles.add(bean);
            }
        }
        bundle.putSerializable("titles", (Serializable) titles);
        checkResult.putExtras(bundle);
        startActivityForResult(checkResult, 4);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key destroys the question WebViews before the default handling closes the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearWebView();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Destroys the question and answer WebViews of each question whose page view is still in the
     * pager, and empties both containers; pages whose views are not attached are skipped.
     */
    private void clearWebView() {
        for (ClickTestPaper testPaper : textlist) {
            View viewByTag = pager.findViewWithTag(testPaper.getTopicId());
            if (viewByTag != null) {
                LinearLayout layout_webview = (LinearLayout) viewByTag.findViewById(R.id.layout_webview);
                int childCount = layout_webview.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    WebView webView = (WebView) layout_webview.getChildAt(j);
                    if (webView != null) {
                        webView.removeAllViews();
                        webView.destroy();
                        layout_webview.removeAllViews();
                    }
                }
                childCount = 0;
                LinearLayout layout_answer = (LinearLayout) viewByTag.findViewById(R.id.layout_answer);
                childCount = layout_answer.getChildCount();
                for (int k = 0; k < childCount; k++) {
                    WebView webView = (WebView) layout_answer.getChildAt(childCount - 1);
                    if (webView != null) {
                        webView.removeAllViews();
                        webView.destroy();
                        layout_answer.removeAllViews();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from starting the time-up submit after the screen has
        // gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Called by initView for a paper that is not overdue when there is no network; nothing is
     * loaded.
     */
    public void offlineData() {
    }


    /**
     * Pager adapter over its own copy of the question list; each page is a new StudentFragment
     * that gets this activity, its question, the myType value at creation time, and its position.
     */
    class FragmentAdapter extends FragmentStatePagerAdapter {

        private List<ClickTestPaper> mData;

        public FragmentAdapter(FragmentManager fm, List<ClickTestPaper> textlist) {
            super(fm);
            this.mData = new ArrayList<>(textlist);
        }

        @Override
        public Fragment getItem(int position) {
            ClickTestPaper clickTestPaper = mData.get(position);
            Fragment fragment = new StudentFragment(StudentHomeworkDetailActivity.this,
                    clickTestPaper, myType, position);
            return fragment;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles are 1-based: position 0 is titled "1".
            return position + 1 + "";
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mData.get(position).getType().equals("STTX.2") || mData.get(position).getType().equals("STTX.1")) {
                super.destroyItem(container, position, object);
            }
        }
    }
}
