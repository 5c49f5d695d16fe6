/*
 * Shows the result of a spoken evaluation: an overall score with a 0 to 3 star level, four
 * sub-scores as progress bars and one-decimal percentages, and a per-item list. When the intent
 * carries a "list" extra, all values come from intent extras; otherwise the result is fetched by
 * "evaluationId" over POST, parsed with Gson, and the item list is passed through a Handler
 * message that sets the adapter and calls setData. In both paths the score fields are filled
 * before setData reads them. When isChinese is "1", three extra panels hidden by initView are
 * shown and filled by setAnotherData.
 */
package com.jalnorio.fzkc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.adapter.NetAdapter;
import com.jalnorio.fzkc.adapter.SpokenResultAdapter;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.EvaluationAnswerDetailed;
import com.jalnorio.fzkc.beans.SpokenResultBean;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.view.RatingBarNet;

import java.text.DecimalFormat;
import java.util.List;

public class SpokenCheckActivity extends BaseActivity {
    private View all;
    private View right;
    private View left;
    private TextView right_voice;
    private TextView center_voice;
    private TextView left_voice;
    private TextView right_score;
    private RatingBarNet starRight;
    private TextView left_score;
    private RatingBarNet starleft;
    private String isChinese;
    private TextView textView3,tv1,progress1,tv2,progress2,tv3,progress3,tv4,progress4;
    private TextView titleTv;
    private ListView lv;
    private SpokenResultAdapter adapter;
    private List<EvaluationAnswerDetailed> list;
    private RatingBarNet star;
    private TextView score;
    private NumberProgressBar Integrity,fluency,standard,accuracy;
    /**
     * The score fields are written either from intent extras or by the network callback, and are
     * read only by setData.
     */
    private double averageNum;
    private double integrityNum;
    private double fluencyNum;
    private double standardNum;
    private double accuracyNum;

    /**
     * These are shown only by setAnotherData, which means only in the isChinese "1" case.
     */
    double score_phonology;
    double score_tone;
    double inital_consonant_of_a_syllable;
    double vowel;
    double tone;

    /**
     * The network callback sends the item list as message 0. The list gets a NetAdapter, unlike
     * the SpokenResultAdapter used in the extras path, and setData then shows the score fields the
     * callback has already filled.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==0){
                List lis= (List) msg.obj;
                NetAdapter adapter=new NetAdapter(SpokenCheckActivity.this,lis);
                lv.setAdapter(adapter);
                setData();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoke_check);
        // initView must run first because initData and the methods it reaches call setters on the
        // looked-up views.
        initView();
        initData();
    }

    private void initData() {
        fluency.setProgressTextVisibility(NumberProgressBar.ProgressTextVisibility.Invisible);
        list= (List<EvaluationAnswerDetailed>) getIntent().getSerializableExtra("list");
        isChinese=getIntent().getStringExtra("isChinese");
        // A missing "list" extra selects the network path, keyed by the "evaluationId" extra.
        if (list==null){
            String id=getIntent().getStringExtra("evaluationId");
            requsetDataByNet(id);
        }else{
            // Any missing extra defaults to 0, which shows as "0.00", zero progress and zero
            // stars.
            averageNum=getIntent().getDoubleExtra("average",0)+0;//平均分
            integrityNum=getIntent().getDoubleExtra("integrity",0)+0;//完整性
            fluencyNum=getIntent().getDoubleExtra("fluency",0)+0;//这是流利度
            standardNum=getIntent().getDoubleExtra("standard",0)+0;
            accuracyNum=getIntent().getDoubleExtra("accuracy",0)+0;//准确度
            adapter=new SpokenResultAdapter(SpokenCheckActivity.this,list);
            // Only the value "1" reveals the three panels; any other value leaves them INVISIBLE
            // as hideView set them.
            if (isChinese.equals("1")){
                score_phonology=getIntent().getDoubleExtra("sound",0);
                score_tone=getIntent().getDoubleExtra("tone",0);
                inital_consonant_of_a_syllable=getIntent().getDoubleExtra("consonant",0);
                vowel=getIntent().getDoubleExtra("vowel",0);
                tone= getIntent().getDoubleExtra("soundPronunciation",0);
                setAnotherData();
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.VISIBLE);
                all.setVisibility(View.VISIBLE);
            }
            lv.setAdapter(adapter);
            setData();
        }
    }

    /**
     * 设置新加的数据
     */
    private void setAnotherData() {
        starleft.setStar(setStar(score_phonology));
        left_score.setText("声韵分   "+score_phonology);
        starRight.setStar(setStar(score_tone));
        right_score.setText("声调分   "+score_tone);
        left_voice.setText(inital_consonant_of_a_syllable+"");
        center_voice.setText(vowel+"");
        right_voice.setText(tone+"");
    }

    /**
     * Maps a score to a level: below 60 gives 0, 60 up to but not including 70 gives 1, 70 up to
     * but not including 85 gives 2, and anything else gives 3. For example, 72.5 gives 2 and
     * exactly 85 gives 3.
     */
    private int setStar(double score){//设置等级
        if (score<60){
            return 0;
        }else if (60<=score&&score<70){
            return 1;
        }else if (70<=score&&score<85){
            return 2;
        }else{
            return 3;
        }
    }
    private void setData() {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        score.setText("评分 :  "+df.format(averageNum));
        // The (int) cast truncates, so 87.9 shows as 87 on the bar, while the text beside it shows
        // 87.9%.
        Integrity.setProgress((int)integrityNum);
        fluency.setProgress((int)fluencyNum);
        standard.setProgress((int)standardNum);
        accuracy.setProgress((int)accuracyNum);

        // These are the same thresholds as setStar, written inline for the overall score.
        if (averageNum<60){
            star.setStar(0);
        }else if (60<=averageNum&&averageNum<70){
            star.setStar(1);
        }else if (70<=averageNum&&averageNum<85){
            star.setStar(2);
        }else{
            star.setStar(3);
        }

        progress1.setText(getPercentWith1Point(integrityNum));
        progress2.setText(getPercentWith1Point(fluencyNum));
        progress3.setText(getPercentWith1Point(standardNum));
        progress4.setText(getPercentWith1Point(accuracyNum));
    }
    private void requsetDataByNet(String id){
        DialogUtil.showProgressDialog(SpokenCheckActivity.this, "加载中");
        RequestParams params = new RequestParams(this);
        // The login token is sent both as a header and as a form field.
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());//请求头中加入token
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());//请求参数中也加一个
        params.addFormDataPart("evaluationId",id);
        HttpRequest.post(BaseConfig.BASE_URL + "/evaluation/queryEvaluationResult", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                DialogUtil.closeProgressDialog();
                // The "object" node is turned back into a JSON string so that Gson can map it onto
                // SpokenResultBean.
                JSONObject object=response.getJSONObject("object");
                SpokenResultBean bean=new Gson().fromJson(object.toString(),SpokenResultBean.class);

                averageNum=bean.getScore();//平均分
                integrityNum=bean.getIntegrity()+0;//完整性
                fluencyNum=bean.getFluency()+0;//这是流利度
                standardNum=bean.getStandard()+0;
                accuracyNum=bean.getAccuracy()+0;
                score_phonology=bean.getSound();
                score_tone=bean.getTone();
                inital_consonant_of_a_syllable=bean.getConsonant();//声母
                vowel=bean.getVowel();//元音
                tone=bean.getSoundPronunciation();//声调

                // The constant-first equals means a null isChinese simply leaves the panels
                // hidden.
                if ("1".equals(isChinese)){
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                    all.setVisibility(View.VISIBLE);
                    setAnotherData();
                }

                List<SpokenResultBean.EvaluationAnswerDetailedsBean> list = bean.getEvaluationAnswerDetaileds();
                // The list goes through the handler, and setData runs from handleMessage after the
                // adapter has been set.
                Message msg=Message.obtain();
                msg.what=0;
                msg.obj=list;
                handler.sendMessage(msg);
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                // The progress dialog is closed on failure too, so the spinner does not stay up
                // when the request fails.
                DialogUtil.closeProgressDialog();
                super.onFailure(errorCode, msg);
            }
        });
    }
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener((view)->finish());//返回按钮的点击
        titleTv = (TextView) findViewById(R.id.titleTv);
        titleTv.setOnClickListener(this);
        textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
        star = (RatingBarNet) findViewById(R.id.star);
        star.setOnClickListener(this);
        score =  findViewById(R.id.score);
        score.setOnClickListener(this);
        tv1 =  findViewById(R.id.tv1);
        tv1.setOnClickListener(this);
        progress1 =  findViewById(R.id.progress1);
        progress1.setOnClickListener(this);
        Integrity =  findViewById(R.id.Integrity);
        Integrity.setOnClickListener(this);
        tv2 =  findViewById(R.id.tv2);
        tv2.setOnClickListener(this);
        progress2 =  findViewById(R.id.progress2);
        progress2.setOnClickListener(this);
        fluency =  findViewById(R.id.fluency);
        fluency.setOnClickListener(this);
        tv3 =  findViewById(R.id.tv3);
        tv3.setOnClickListener(this);
        progress3 =  findViewById(R.id.progress3);
        progress3.setOnClickListener(this);
        standard =  findViewById(R.id.standard);
        standard.setOnClickListener(this);
        tv4 =  findViewById(R.id.tv4);
        tv4.setOnClickListener(this);
        progress4 =  findViewById(R.id.progress4);
        progress4.setOnClickListener(this);
        accuracy =  findViewById(R.id.accuracy);
        accuracy.setOnClickListener(this);

        starleft = (RatingBarNet) findViewById(R.id.starleft);
        left_score = (TextView) findViewById(R.id.left_score);
        starRight = (RatingBarNet) findViewById(R.id.starRight);
        right_score = (TextView) findViewById(R.id.right_score);
        left_voice = (TextView) findViewById(R.id.left_voice);
        center_voice = (TextView) findViewById(R.id.center_voice);
        right_voice = (TextView) findViewById(R.id.right_voice);

        left = findViewById(R.id.left);
        right = findViewById(R.id.right);
        all = findViewById(R.id.all);
        // INVISIBLE keeps the panels' layout space, so showing them later does not shift the rest
        // of the screen.
        hideView();
    }

    private void hideView() {
        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.INVISIBLE);
        all.setVisibility(View.INVISIBLE);
    }

    /**
     * Truncates to one decimal by scaling. For 87.46: times 10 gives 874.6, (int) gives 874,
     * divided by 10 gives 87.4, and the result is "87.4%". The truncation is toward zero, so -3.27
     * gives "-3.2%".
     */
    private String getPercentWith1Point(double d) {
        d = d*10;
        int a = (int) d;
        double di = ((double) a)/10;
        return di + "%";
    }
}
