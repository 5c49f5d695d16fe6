/*
 * Shows a test's answer sheet before hand-in and then submits the answers. The calling screen
 * passes intent extras: a count for each question type, the question list and the answer maps.
 * setData sorts the questions by type code into grids and colours a number green when textMap
 * holds an answer for it. Tapping a number returns result 111 with that question's zero-based
 * position, so the caller can jump to it. Confirming hand-in first asks the server whether this
 * work was already submitted (isSubmited), and only then posts the assembled answers (submitTest).
 * On success it opens CheckResultActivity, returns result 110 and finishes.
 */
package com.jalnorio.fzkc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.ClassmateUploadBean;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.Homework;
import com.jalnorio.fzkc.beans.SerializableMap;
import com.jalnorio.fzkc.beans.SubjectiveItem;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.view.CustomDialog;
import com.jalnorio.fzkc.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds one grid per simple question type and one small grid per cloze or reading item. Everything
 * is read from extras once in initView, and nothing is recomputed after answers change.
 */
public class SubmitActivity extends BaseActivity {

    private double totalScore;
    private String epname;
    private String examinationArrangementId;
    private TextView submit;
    private MyGridView sGridview;
    private MyGridView mGridview;
    private MyGridView zGridview;
    private LinearLayout single;
    private int radioCount;
    private int multipleCount;
    private int essayCount;
    private LinearLayout multiple;
    private LinearLayout subjectivity;
    private BaseAdapter sAdapter;
    private BaseAdapter mAdapter;
    private BaseAdapter zAdapter;
    private ArrayList<ClickTestPaper> sList;
    private ArrayList<ClickTestPaper> mList;
    private ArrayList<ClickTestPaper> zList;
    /**
     * Full question list in exam order; every grid, the completeness check and the submitted
     * answer JSON are derived from it.
     */
    private ArrayList<ClickTestPaper> mTextlist;
    /**
     * Answers keyed by a question's topic id, or, for sub-questions of STTX.6 and STTX.7 items, by
     * "autoId,type" such as "12,STTX.7". The mere presence of a key is what marks a question
     * answered in every grid.
     */
    private Map<String, String> textMap;
    /**
     * Topic ids whose answer is sent as its characters sorted and comma-joined rather than as the
     * raw textMap value.
     */
    private Map<String, String> text2Map;
    /**
     * Per-topic meta id, sent with STTX.5 answers inside the answerStr payload.
     */
    private Map<String, String> textMapMetaId;
    private Homework info;
    private String mHomeworkType;
    private String autoId;
    private String mExaminationArrangementId;
    private String mUniqueId;
    private MyGridView fGridview;
    private LinearLayout fillTheBlanks;
    private BaseAdapter fAdapter;
    private ArrayList<ClickTestPaper> fList;
    private ArrayList<ClickTestPaper> clozeList;
    private ArrayList<ClickTestPaper> cList;
    private LinearLayout comprehensions_layout;
    private LinearLayout clozeTests_layout;
    private TextView titleTv;
    private int comprehensionsCount;
    private int clozeTestsCount;
    private int fillTheBlanksCount;
    private String courseNameStr;
    /**
     * Set in setData when the number of answer keys equals the sub-question-widened question
     * count; it selects which confirmation text the submit button shows.
     */
    private boolean isAll=false;
    /**
     * Filled by goCheckResult and never cleared here, so each call appends another full set of
     * entries.
     */
    private List<ClassmateUploadBean> titles = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_submit);
        initView();
    }

    /**
     * Every extra read here is required: the three SerializableMap extras and the question list
     * are dereferenced straight away or in setData, so a missing one throws. The examination
     * arrangement id is stored twice, in mExaminationArrangementId for requests and
     * examinationArrangementId for the result screen.
     */
    private void initView() {
        setOnClickListener(R.id.titleLeftTv);
        titleTv = findView(R.id.titleTv);
        Bundle extras = getIntent().getExtras();
        courseNameStr = extras.getString("courseName");
        autoId = extras.getString("autoId");
        mExaminationArrangementId = extras.getString("examinationArrangementId");
        mUniqueId = extras.getString("uniqueId");
        radioCount = extras.getInt("radioCount");
        multipleCount = extras.getInt("multipleCount");
        essayCount = extras.getInt("essayCount");
        comprehensionsCount = extras.getInt("comprehensionsCount");
        clozeTestsCount = extras.getInt("clozeTestsCount");
        fillTheBlanksCount = extras.getInt("fillTheBlanksCount");
        titleTv.setText(extras.getString("epname"));
        totalScore = extras.getDouble("totalScore");
        examinationArrangementId = extras.getString("examinationArrangementId");
        epname = extras.getString("epname");
        SerializableMap tmpMap = (SerializableMap) extras.get("map");
        SerializableMap tmpMap2 = (SerializableMap) extras.get("map2");
        SerializableMap metaIdMap = (SerializableMap) extras.get("metaIdMap");
        text2Map = tmpMap2.getMap();
        textMap = tmpMap.getMap();
        textMapMetaId = metaIdMap.getMap();
        mTextlist = (ArrayList<ClickTestPaper>) extras.getSerializable("textlist");
        single = (LinearLayout) findViewById(R.id.single);
        multiple = (LinearLayout) findViewById(R.id.multiple);
        subjectivity = (LinearLayout) findViewById(R.id.subjectivity);
        fillTheBlanks = (LinearLayout) findViewById(R.id.fillTheBlanks);
        sGridview = (MyGridView) findViewById(R.id.single_layout);
        mGridview = (MyGridView) findViewById(R.id.multiple_layout);
        zGridview = (MyGridView) findViewById(R.id.subjectivity_layout);
        comprehensions_layout = (LinearLayout) findViewById(R.id.comprehensions_layout);
        clozeTests_layout = (LinearLayout) findViewById(R.id.clozeTests_layout);
        fGridview = (MyGridView) findViewById(R.id.fillTheBlanks_layout);
        info = (Homework) extras.getSerializable("Homework");
        setData();
    }

    /**
     * A type's list is created only when its count is positive. The loop below adds to a list
     * whenever a question of that type appears, so the counts must agree with the types present in
     * mTextlist.
     */
    private void setData() {
        if (radioCount > 0) {
            single.setVisibility(View.VISIBLE);
            sList = new ArrayList<>();
        }
        if (multipleCount > 0) {
            multiple.setVisibility(View.VISIBLE);
            mList = new ArrayList<>();
        }
        if (essayCount > 0) {
            subjectivity.setVisibility(View.VISIBLE);
            zList = new ArrayList<>();
        }
        if (fillTheBlanksCount > 0) {
            fillTheBlanks.setVisibility(View.VISIBLE);
            fList = new ArrayList<>();
        }
        if (clozeTestsCount > 0) {
            clozeList = new ArrayList<>();
        }
        if (comprehensionsCount > 0) {
            cList= new ArrayList<>();
        }
        // Routes each question by type code. STTX.1, .2, .3 and .5 go to flat grids; STTX.6 and .7
        // items carry sub-questions and get their own grids further down.
        for (ClickTestPaper c : mTextlist) {
            if ("STTX.1".equals(c.getType())) {
                sList.add(c);
            }
            if ("STTX.2".equals(c.getType())) {
                mList.add(c);
            }
            if ("STTX.5".equals(c.getType())) {
                zList.add(c);
            }
            if ("STTX.3".equals(c.getType())) {
                fList.add(c);
            }
            if ("STTX.6".equals(c.getType())) {
                clozeList.add(c);
            }
            if ("STTX.7".equals(c.getType())) {
                cList.add(c);
            }
        }
        // Each flat grid's click uses the question's 1-based preface as the position. For example,
        // preface 7 returns position 6 under result code 111, and then the activity closes.
        if (radioCount > 0) {
            sAdapter = new MyAdapter(sList);
            sGridview.setAdapter(sAdapter);
            sGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    int preface = sList.get(position).getPreface();
                    Intent intent = new Intent();
                    intent.putExtra("position",preface-1);
                    setResult(111, intent);
                    finish();
                }
            });
        }
        if (multipleCount > 0) {
            mAdapter = new MyAdapter(mList);
            mGridview.setAdapter(mAdapter);
            mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int preface = mList.get(position).getPreface();
                    Intent intent = new Intent();
                    intent.putExtra("position",preface-1);
                    setResult(111, intent);
                    finish();
                }
            });
        }
        if (essayCount > 0) {
            zAdapter = new MyAdapter(zList);
            zGridview.setAdapter(zAdapter);
            zGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    
                    int preface = zList.get(position).getPreface();
                    Intent intent = new Intent();
                    intent.putExtra("position",preface-1);
                    setResult(111, intent);
                    finish();
                }
            });
        }
        // Builds one titled grid per reading item, indexing cList from 0 to comprehensionsCount -
        // 1, so the count must not exceed cList's size. An item without sub-questions gets no grid
        // and nothing is added to the layout.
        if (comprehensionsCount > 0) {
            for (int i=0;i<comprehensionsCount;i++){
                View inflate = View.inflate(this, R.layout.click_test_item, null);
                TextView titleTv = (TextView) inflate.findViewById(R.id.title_tv);
                MyGridView numGridView = (MyGridView) inflate.findViewById(R.id.gridView);
                List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads = cList.get(i).getPaperTopicCrossheads();
                if (paperTopicCrossheads != null) {
                    MyAdapter1 adapter1 = new MyAdapter1(paperTopicCrossheads,"STTX.7");
                    numGridView.setAdapter(adapter1);
                    titleTv.setText("阅读理解题");
                    final ClickTestPaper paper = cList.get(i);
                    // Besides the parent's position, the result carries the type and the tapped
                    // sub-question's zero-based index, so the caller can open that exact
                    // sub-question.
                    numGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                            int preface = paper.getPreface();
                            Intent intent = new Intent();
                            intent.putExtra("position",preface-1);
                            intent.putExtra("type","STTX.7");
                            intent.putExtra("child_position",p);
                            setResult(111, intent);
                            finish();
                        }
                    });
                    comprehensions_layout.addView(inflate);
                }

            }

        }
        // Same construction as the reading grids, but for cloze items held in clozeList.
        if (clozeTestsCount > 0) {
            for (int i=0;i<clozeTestsCount;i++){
                View inflate = View.inflate(this, R.layout.click_test_item, null);
                TextView titleTv = (TextView) inflate.findViewById(R.id.title_tv);
                MyGridView numGridView = (MyGridView) inflate.findViewById(R.id.gridView);
                List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads = clozeList.get(i).getPaperTopicCrossheads();
                if (paperTopicCrossheads != null) {
                    MyAdapter1 adapter1 = new MyAdapter1(paperTopicCrossheads,"STTX.6");
                    numGridView.setAdapter(adapter1);
                    titleTv.setText("完形填空题");
                    final ClickTestPaper paper = clozeList.get(i);
                    numGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int p, long id) {

                            int preface = paper.getPreface();
                            Intent intent = new Intent();
                            intent.putExtra("position",preface-1);
                            intent.putExtra("type","STTX.6");
                            intent.putExtra("child_position",p);
                            setResult(111, intent);
                            finish();
                        }
                    });
                    clozeTests_layout.addView(inflate);
                }

            }

        }
        if (fillTheBlanksCount > 0) {
            fAdapter = new MyAdapter(fList);
            fGridview.setAdapter(fAdapter);
            fGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    int preface = fList.get(position).getPreface();
                    Intent intent = new Intent();
                    intent.putExtra("position",preface-1);
                    setResult(111, intent);
                    finish();
                }
            });
        }
        // Starts from the number of top-level questions and widens it for grouped items. An item
        // with n sub-questions counts n instead of 1, for instance 10 questions including one
        // cloze with 5 sub-questions gives 10 + 5 - 1 = 14.
        int count=mTextlist.size();
        for (int i = 0; i < mTextlist.size(); i++) {
            final ClickTestPaper paper = mTextlist.get(i);
            View inflate = View.inflate(getBaseContext(), R.layout.test_item, null);
            TextView textView = (TextView) inflate.findViewById(R.id.text);
            textView.setTextSize(22);
            textView.setText(paper.getPreface()+"");
            String type = paper.getType();
            // A grouped item shows green as soon as any one of its sub-questions has an answer
            // key; the loop stops at the first match.
            if ("STTX.6".equals(type)||"STTX.7".equals(type)){
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_bg_with_stroke));
                textView.setTextColor(getResources().getColor(R.color.circle_gray));
                List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads = paper.getPaperTopicCrossheads();
                if (paperTopicCrossheads!=null&&paperTopicCrossheads.size()>0){
                    count=count+paperTopicCrossheads.size()-1;
                    for (ClickTestPaper.PaperTopicCrosshead crosshead:paperTopicCrossheads){
                        String key=crosshead.autoId+","+type;
                        if (textMap.containsKey(key)){
                            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_green_bg));
                            textView.setTextColor(Color.WHITE);
                            break;
                        }
                    }
                }
            }else {
                // Other questions are green only when their topic id is a key of textMap.
                if (textMap!=null&&textMap.size()>0&&textMap.containsKey(paper.getTopicId())) {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_green_bg));
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_bg_with_stroke));
                    textView.setTextColor(getResources().getColor(R.color.circle_gray));
                }
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int preface = paper.getPreface();
                    Intent intent = new Intent();
                    intent.putExtra("position",preface-1);
                    setResult(111, intent);
                    finish();
                }
            });
        }
        // Compared against the key count of textMap, so every key there, including any that match
        // no question, counts towards completeness.
        if (count==textMap.size()){
            isAll=true;
        }
        submit = findView(R.id.submit_tv);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning text is shown whenever the answer count does not match the widened
                // count.
                if (!isAll) {
                    showAlertDialog("你还有题目未完成哦~", "现在交卷，未完成的题将不得分");
                } else {
                    showAlertDialog("提示", "已答完所有题目，是否提交");
                }
            }
        });

    }

    /**
     * Both buttons dismiss the dialog. Only the confirm button starts the progress dialog and the
     * submission chain, and that progress dialog is closed later by whichever network callback
     * ends the chain.
     */
    public void showAlertDialog(String title, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(SubmitActivity.this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("确认交卷", true, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DialogUtil.showProgressDialog(SubmitActivity.this, "正在提交试题...");
                isSubmited();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * 先判断是否提交过试题
     */
    private void isSubmited() {
        // The login token is sent both as a header and as a form field. The work type comes from
        // the Homework extra, so info must be present.
        RequestParams params = new RequestParams(this);
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("examinationId", mExaminationArrangementId);
        params.addFormDataPart("workType", info.getWorkType());
        HttpRequest.post(BaseConfig.BASE_URL + "/homework/validateIfSubmited", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // A null "object" in the response is taken to mean there is no earlier
                    // submission, and only then does submitTest run. On every other outcome,
                    // including a parse exception, the user sees the failure toast and the
                    // progress dialog is closed.
                    if (jsonObject.get("object") == null) {
                        submitTest();
                    } else {
                        Toast.makeText(SubmitActivity.this, "试题提交失败", Toast.LENGTH_SHORT).show();
                        DialogUtil.closeProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(SubmitActivity.this, "试题提交失败", Toast.LENGTH_SHORT).show();
                    DialogUtil.closeProgressDialog();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                Toast.makeText(SubmitActivity.this, "试题提交失败", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    /**
     * 提交试题
     */
    private void submitTest() {
        String mUrl = null;
        RequestParams params = new RequestParams(this);
        try {
            // jsonObject gathers answers keyed by topic id or "autoId,type"; arrayList gathers
            // STTX.5 answers as SubjectiveItem objects and is sent separately via Gson.
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            org.json.JSONObject zjsonObject = new org.json.JSONObject();
            List<SubjectiveItem> arrayList= new ArrayList<SubjectiveItem>();
            if (mTextlist.size() > 0) {
                for (ClickTestPaper bean : mTextlist) {
                    String key = bean.getTopicId();
                    // An answered question takes one of three shapes: sorted characters (from
                    // text2Map), a SubjectiveItem for STTX.5, or the textMap value as is.
                    if (textMap.containsKey(bean.getTopicId())) {
                        if (text2Map.containsKey(bean.getTopicId())) {// sorted answer characters, joined with commas
                            // The answer is sorted character by character and joined with commas.
                            // For example, "CAB" sorts to [A, B, C], the list's toString gives
                            // "[A, B, C]", the brackets are cut off and the spaces removed, giving
                            // "A,B,C".
                            char[] words = text2Map.get(key).toCharArray();
                            Arrays.sort(words);
                            List<Character> arraylist=new ArrayList<Character>();
                            for (int i=0;i<words.length;i++){
                                arraylist.add(words[i]);
                            }
                            String tempStr=arraylist.toString();
                            String newStr=tempStr.substring(1,tempStr.length()-1).replaceAll(" ","");
                            jsonObject.put(key, (Object) newStr);
                        } else {
                            String type = bean.getType();
                            String s = textMap.get(key);
                            if ("STTX.5".equals(type)) {
                                String s1 = textMapMetaId.get(key);
                                zjsonObject.put(key,(Object)s1);
                                SubjectiveItem item = new SubjectiveItem();
                                item.setTopId(key);
                                item.setSubmitAnswer(s);
                                item.setSubmitMetaId(s1);
                                arrayList.add(item);
                            } else {
                                jsonObject.put(key, (Object) s);
                            }


                        }
                    } else {
                        // A question with no key under its topic id still appears in the JSON. A
                        // grouped item emits one entry per sub-question, holding the answer if one
                        // exists and "" otherwise, and any other question gets "".
                        String type = bean.getType();
                        if ("STTX.6".equals(type)||"STTX.7".equals(type)){
                            List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads = bean.getPaperTopicCrossheads();
                            if (paperTopicCrossheads!=null&&paperTopicCrossheads.size()>0){
                                for (ClickTestPaper.PaperTopicCrosshead crosshead:paperTopicCrossheads){
                                    String key2=crosshead.autoId+","+type;
                                    if(textMap.containsKey(key2)){
                                        String anwser = textMap.get(key2);
                                        jsonObject.put(key2, (Object) anwser);
                                    }else {
                                        jsonObject.put(key2, (Object) "");
                                    }
                                }

                            }
                        }else {
                            jsonObject.put(bean.getTopicId(), (Object) "");
                        }
                    }
                }
            }

            // zjsonObject is filled above but only jsonObject and the Gson list are sent.
            String jsonStr = jsonObject.toString();
            Gson gson = new Gson();
            String zjsonStr = gson.toJson(arrayList);
            params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
            params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
            params.addFormDataPart("uniqueId", mUniqueId);
            params.addFormDataPart("answer", jsonStr);
            params.addFormDataPart("answerStr", zjsonStr);
            params.addFormDataPart("isAutoCommit", false);
            params.addFormDataPart("objectiveQuestionsCount", essayCount);
            params.addFormDataPart("autoId", autoId);
            params.addFormDataPart("examinationArrangementId", mExaminationArrangementId);
            // Work type codes 0, 1 and 2 map to before-, in- and after-class tests, and that name
            // is used both as a form field and as the last path segment of the submit URL.
            if (info.getType() == 0) {
                mHomeworkType = "BEFORE_CLASS_TEST";
            } else if (info.getType() == 1) {
                mHomeworkType = "CENTER_CLASS_TEST";
            } else if (info.getType() == 2) {
                mHomeworkType = "AFTER_CLASS_TEST";
            }
            params.addFormDataPart("homeworkType", mHomeworkType);
            // mUrl is only assigned inside the try, so if building the request throws, the post
            // below still runs with the URL it had at that point.
            mUrl = BaseConfig.BASE_URL + "/homework/submit/" + mHomeworkType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequest.post(mUrl, params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    // On success the result screen is started before this one finishes, and the
                    // caller receives result 110 with the work type. The progress dialog is closed
                    // after both the success and the rejection branch, but not if reading
                    // "success" throws.
                    if (jsonObject.getBoolean("success")) {
                        Toast.makeText(SubmitActivity.this, "试题提交成功", Toast.LENGTH_SHORT).show();
                        //交卷成功之后进入试题解析页面
                        goCheckResult();
                        Intent intent = new Intent();
                        intent.putExtra("type",info.getWorkType());
                        setResult(110,intent);
                        finish();
                    } else {
                        Toast.makeText(SubmitActivity.this, "试题提交失败", Toast.LENGTH_SHORT).show();
                    }
                    DialogUtil.closeProgressDialog();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                Toast.makeText(SubmitActivity.this, "试题提交失败", Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });

    }

    /**
     * 交卷成功之后进入试题解析页面
     */
    private void goCheckResult() {
        // Passes on the answer map, the Homework, the per-type counts and the score data, plus
        // "commited" and "isFromSubmit" flags, so the result screen opens in its after-submission
        // mode.
        Intent intent = new Intent(this, CheckResultActivity.class);
        SerializableMap selectmap = new SerializableMap();
        selectmap.setMap(textMap);
        Bundle extra = new Bundle();
        extra.putBoolean("commited", true);
        extra.putSerializable("map", selectmap);
        extra.putSerializable("Homework", info);
        extra.putInt("type", 1);
        extra.putInt("radioCount", radioCount);
        extra.putInt("multipleCount", multipleCount);
        extra.putInt("essayCount", essayCount);
        extra.putInt("comprehensionsCount", comprehensionsCount);
        extra.putInt("clozeTestsCount", clozeTestsCount);
        extra.putInt("fillTheBlanksCount", fillTheBlanksCount);
        extra.putDouble("totalScore", totalScore);
        extra.putString("epname", epname);
        extra.putString("examinationArrangementId", examinationArrangementId);
        extra.putBoolean("isFromSubmit", true);
        extra.putString("courseName", courseNameStr);
        // One entry per question, holding its score and topic id, in the same order as mTextlist.
        for (int i = 0; i < mTextlist.size(); i++) {
            ClassmateUploadBean bean = new ClassmateUploadBean();
            bean.setScore(mTextlist.get(i).getScore());
            bean.setTitle(mTextlist.get(i).getTopicId());
            titles.add(bean);
        }
        extra.putSerializable("titles", (Serializable) titles);
        intent.putExtras(extra);
        // Request code 3; this activity finishes right after this call in submitTest.
        startActivityForResult(intent, 3);
    }

    /**
     * Grid adapter for flat question types: each cell shows the question's preface number and is
     * green when textMap has its topic id.
     */
    class MyAdapter extends BaseAdapter {
        List<ClickTestPaper> mlist;

        public MyAdapter(List<ClickTestPaper> mlist) {
            this.mlist = mlist;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // A fresh cell is inflated on every call and convertView is not reused.
            View inflate = View.inflate(getBaseContext(), R.layout.number_item, null);
            TextView numTv = (TextView) inflate.findViewById(R.id.num_tv);
            ClickTestPaper clickTestPaper = mlist.get(i);
            numTv.setText(clickTestPaper.getPreface() + "");
            if (textMap.containsKey(clickTestPaper.getTopicId())) {
                numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_green_bg));
                numTv.setTextColor(Color.WHITE);
            } else {
                numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_bg_with_stroke));
                numTv.setTextColor(getResources().getColor(R.color.circle_gray));
            }
            return inflate;
        }

        @Override
        public Object getItem(int p) {
            return mlist.get(p);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
    /**
     * Grid adapter for the sub-questions of one grouped item. mType is the item's type code and
     * forms the second half of each answer key.
     */
    class MyAdapter1 extends BaseAdapter {
        List<ClickTestPaper.PaperTopicCrosshead> mlist;
        String mType;

        public MyAdapter1(List<ClickTestPaper.PaperTopicCrosshead> mlist,String type) {
            this.mlist = mlist;
            this.mType=type;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            View inflate = View.inflate(getBaseContext(), R.layout.number_item, null);
            TextView numTv = (TextView) inflate.findViewById(R.id.num_tv);
            ClickTestPaper.PaperTopicCrosshead clickTestPaper = mlist.get(i);
            // Sub-questions are labelled by 1-based position within the item, not by preface, so a
            // reading item with four sub-questions shows 1 to 4.
            numTv.setText((i+1) + "");
            // The key matches the "autoId,type" form that setData and submitTest use for
            // sub-question answers.
            if (textMap.containsKey(clickTestPaper.autoId+","+mType)) {
                numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_green_bg));
                numTv.setTextColor(Color.WHITE);
            } else {
                numTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_white_bg_with_stroke));
                numTv.setTextColor(getResources().getColor(R.color.circle_gray));
            }
            return inflate;
        }

        @Override
        public Object getItem(int p) {
            return mlist.get(p);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
