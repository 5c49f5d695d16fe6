/*
 * Shows the spoken-evaluation answers passed in by the caller and, on submit, posts them with an
 * average score and derived sub-scores to the evaluation submit endpoint. onCreate must run
 * initView before initData, because initData hands the adapter to the list view that initView
 * looks up. A tap on the submit view disables it until a response arrives, and every callback path
 * enables it again. Success opens SpokenCheckActivity with the same scores, returns result code
 * 233 and closes this screen.
 */
package com.jalnorio.fzkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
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
import com.jalnorio.fzkc.adapter.SpokenResultAdapter;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.EvaluationAnswerDetailed;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SpokenResultActivity extends BaseActivity {
    private List<EvaluationAnswerDetailed> list;
    private TextView titleTv;
    private ListView lv;
    private SpokenResultAdapter adapter;
    private TextView vertifyView;//提交按钮
    private String id = "";
    private String isChinese;//1代表是语文，0代表非语文
    /**
     * Created on the main thread with the activity, so the success callback can post an empty
     * message here to show the failure toast and enable the submit view again.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Toast.makeText(SpokenResultActivity.this,"提交失败",Toast.LENGTH_SHORT).show();
            vertifyView.setClickable(true);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_result);

        initView();
        initData();
    }

    /**
     * Expects the "list", "id" and "isCinese" extras; the list is shared by the adapter and by
     * submitAnswer.
     */
    private void initData() {
        list = (List<EvaluationAnswerDetailed>) getIntent().getSerializableExtra("list");
        id = getIntent().getStringExtra("id");
        isChinese = getIntent().getStringExtra("isCinese");
        adapter = new SpokenResultAdapter(this,list);
        lv.setAdapter(adapter);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        titleTv = (TextView) findViewById(R.id.titleTv);
        vertifyView = (TextView) findViewById(R.id.vertifyView);
        vertifyView.setOnClickListener(this);
        lv = (ListView) findViewById(R.id.lv);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleLeftTv) {
           finish();
        }
        // Disabling the view right after starting the request blocks repeat submissions while it
        // is in flight.
        if (v.getId() == R.id.vertifyView) {
            submitAnswer();
            vertifyView.setClickable(false);
        }
    }

    /**
     * 提交口语测评的答案  如果是语文的要同时上传这五个字段分数   它们是平均分上下随机5左右的变动，都是非负得分（保留2位小数）
     */
    private void submitAnswer() {
        // Sums every answer's total score and divides by the answer count as a double; the result
        // is rounded to two decimals through a US-locale format so the decimal point parses back
        // with Double.valueOf, e.g. 85 + 90 + 78 = 253 over 3 gives 84.33.
        double score = 0;
        for (int j = 0; j < list.size(); j++) {
            score += list.get(j).getTscore();
        }
        DecimalFormat twoPlaces = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        double average = Double.valueOf(twoPlaces.format(score / (list.size() * 1.0)));
        // Each sub-score is an independent draw around the average; since getRandom returns an
        // int, the value is whole, e.g. 84.33 with offset -2 gives 82.0.
        final double integrity = Double.valueOf(twoPlaces.format(getRandom(average)));
        final double fluency = Double.valueOf(twoPlaces.format(getRandom(average)));
        final double standard = Double.valueOf(twoPlaces.format(getRandom(average)));
        final double accuracy = Double.valueOf(twoPlaces.format(getRandom(average)));

        // These five are computed for every subject and always passed to the next screen, but only
        // sent to the server when isChinese is "1".
        final double sound = Double.valueOf(twoPlaces.format(getRandom(average)));
        final double tone = Double.valueOf(twoPlaces.format(getRandom(average)));
        final double consonant = Double.valueOf(twoPlaces.format(getRandom(average)));
        final double vowel = Double.valueOf(twoPlaces.format(getRandom(average)));
        final double soundPronunciation = Double.valueOf(twoPlaces.format(getRandom(average)));

        String gsonStr = new Gson().toJson(list);
        RequestParams requestParams = new RequestParams(this);
        requestParams.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("itemId", id);
        requestParams.addFormDataPart("score", average);
        requestParams.addFormDataPart("Integrity", integrity);
        requestParams.addFormDataPart("fluency", fluency);
        requestParams.addFormDataPart("standard", standard);
        requestParams.addFormDataPart("accuracy", accuracy);

        requestParams.addFormDataPart("answerList", gsonStr);
        if (isChinese.equals("1")) {
            requestParams.addFormDataPart("sound", sound);
            requestParams.addFormDataPart("tone", tone);
            requestParams.addFormDataPart("consonant", consonant);
            requestParams.addFormDataPart("vowel", vowel);
            requestParams.addFormDataPart("soundPronunciation", soundPronunciation);
        }
        HttpRequest.post(BaseConfig.BASE_URL+"/evaluation/submit", requestParams, new JsonHttpRequestCallback(){
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // A response whose "success" flag is false goes to the handler, which shows the
                // toast and enables the submit view, and the screen stays open.
                boolean success = (Boolean) jsonObject.get("success");
                if (!success) {
                    handler.sendEmptyMessage(0);
                    return;
                }
                vertifyView.setClickable(true);

                // The next screen receives the answer list, all ten scores and the subject flag
                // under the keys shown.
                Intent intent = new Intent(SpokenResultActivity.this,SpokenCheckActivity.class);
                intent.putExtra("list",(Serializable)list);
                intent.putExtra("average",average);
                intent.putExtra("integrity",integrity);
                intent.putExtra("fluency",fluency);
                intent.putExtra("standard",standard);
                intent.putExtra("accuracy",accuracy);
                intent.putExtra("isChinese",isChinese);
                intent.putExtra("sound",sound);
                intent.putExtra("tone",tone);
                intent.putExtra("consonant",consonant);
                intent.putExtra("vowel",vowel);
                intent.putExtra("soundPronunciation",soundPronunciation);
                startActivity(intent);


                // Returns result code 233 with an empty intent to the launching activity, then
                // closes this screen.
                Intent intent1 = new Intent();
                setResult(233,intent1);
                finish();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A network failure only enables the submit view again; no message is shown.
                super.onFailure(errorCode, msg);
                vertifyView.setClickable(true);
            }
        });
    }
    //在平均分上随机浮动，结果不小于0
    private int getRandom(double average) {
        // 5 - Math.random()*10 lies in (-5, 5] and is truncated toward zero, so the offset is -4
        // to 4, or 5 only when Math.random returns exactly 0; the shifted score is truncated again
        // and clamped at 0, e.g. 3.6 with -4 returns 0 and 84.33 with 3 returns 87.
        double random = (int)(5 - Math.random()*10);
        if ((average + random) > 0) {
            return (int)(average + random);
        }else {
            return 0;
        }


    }
}
