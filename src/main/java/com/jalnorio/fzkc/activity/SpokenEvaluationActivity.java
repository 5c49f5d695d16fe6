/*
 * Presents the questions of a speaking test in a ViewPager and keeps one EvaluationAnswerDetailed
 * per question in the public list, each starting at score 0 with an empty answer and a sort index.
 * The check button sends that list to SpokenResultActivity. initData also creates a text-to-speech
 * synthesizer, using credentials set in the constructor and parameters from getParams_2, and
 * onDestroy releases it along with MediaManager. The back button finishes with result code 2233,
 * and a 233 result from the result screen is passed on as 2233 as well.
 */
package com.jalnorio.fzkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.adapter.VpAdapter;
import com.jalnorio.fzkc.baidu.control.InitConfig;
import com.jalnorio.fzkc.baidu.control.MySyntherizer;
import com.jalnorio.fzkc.baidu.control.NonBlockSyntherizer;
import com.jalnorio.fzkc.baidu.listener.UiMessageListener;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.EvaluationAnswerDetailed;
import com.jalnorio.fzkc.beans.SpokeBean;
import com.jalnorio.fzkc.utils.MediaManager;
import com.jalnorio.fzkc.utils.baiduTTsUtils.BaiduTTSAutoCheck;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpokenEvaluationActivity extends BaseActivity {
    /**
     * This is derived from the bean's timelimitaction in initData ("1" means true) and passed to
     * VpAdapter.
     */
    private boolean isChinese=true;
    private TextView titleTv,check;
    private TextView dictionaryName;
    public ViewPager vp;
    private  List<String> qusetions;
    private SpokeBean bean;
    /**
     * Entry i matches question i: the entry's sort is i, and it is filled in place rather than
     * replaced.
     */
    public List<EvaluationAnswerDetailed> list=new ArrayList<>();
    public String itemId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_evaluation);
        initView();
        initData();
    }

    private void initData() {
        // The credentials read here are assigned in the constructor, which runs before onCreate.
        initialTts(); // 初始化TTS引擎
        bean= (SpokeBean) getIntent().getSerializableExtra("bean");
        itemId=bean.getId();
         qusetions= bean.getItems();
        //初始化list
        for (int i = 0; i < qusetions.size(); i++) {
            EvaluationAnswerDetailed detailed = new EvaluationAnswerDetailed();
            detailed.setTname(qusetions.get(i));  //题目名字
            detailed.setTscore(0.0);         //得分
            detailed.setSort(i);     //第几题
            detailed.setSubmitAnswer("");
            list.add(detailed);
        }
        if (bean.getTimelimitaction().equals("1")){
            isChinese=true;
        }else{
            isChinese=false;
        }
        VpAdapter adapter=new VpAdapter(getSupportFragmentManager(),qusetions,isChinese);
        vp.setAdapter(adapter);
        vp.setCurrentItem(0);
        // The page listener is registered after setCurrentItem(0), so the first page label is set
        // here by hand.
        dictionaryName.setText("口语测评  1");
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label uses 1-based numbering: page position 2 shows as 3.
                dictionaryName.setText("口语测评   "+(position+1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        titleTv.setText(bean.getTitle());//设置标题
    }
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Back returns 2233 with an empty intent, the same code the result screen's 233 is turned
        // into below.
        toolbar.setNavigationOnClickListener((v)->{//返回按钮的点击事件
            Intent intent=new Intent();
            setResult(2233,intent);
            finish();
        });
        titleTv = (TextView) findViewById(R.id.titleTv);
        dictionaryName = (TextView) findViewById(R.id.dictionaryName);

        check =  findViewById(R.id.check);
        check.setOnClickListener(this);
        vp =  findViewById(R.id.vp);
    }
    public void initialTts(){
        LoggerProxy.printable(true); // 日志打印在logcat中
        // 设置初始化参数

        UiMessageListener listener = new UiMessageListener(mainHandler) {

            @Override
            public void onSpeechFinish(String utteranceId) {
                super.onSpeechFinish(utteranceId);
            }
        };

        Map<String, String> params = getParams_2();

        // Combines the constructor credentials, ttsMode (ONLINE), the getParams_2 map and the
        // listener into one configuration shared by the checker and the synthesizer.
        InitConfig initConfig = new InitConfig(appId, appKey, secretKey, ttsMode, params, listener);

        // 检查配置，结果输出到logcat
        BaiduTTSAutoCheck.getInstance(MyApplication.getInstance()).check(initConfig, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The checker reports with what 100 and itself as obj; its debug message is read
                // while holding its lock and then logged.
                if (msg.what == 100) {
                    BaiduTTSAutoCheck autoCheck = (BaiduTTSAutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        String message = autoCheck.obtainDebugMessage();
                        Log.w("AutoCheckMessage", message);
                    }
                }
            }
        });
        // mainHandler only delegates to super, so synthesizer messages sent to it have no effect
        // on the UI.
        synthesizer = new NonBlockSyntherizer(SpokenEvaluationActivity.this, initConfig, mainHandler);
    }

    /**
     * Every parameter value is passed as a string, including the numbers.
     */
    public Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<String, String>();
        // 在线发音人
        params.put(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 合成的音量
        params.put(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 合成的语速
        params.put(SpeechSynthesizer.PARAM_SPEED, "5");
        // 合成的语调
        params.put(SpeechSynthesizer.PARAM_PITCH, "5");

        params.put(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);

        return params;
    }

    /**
     * 合成的入口
     */
    public void speak(String str) {
        // Null or empty input falls back to a fixed sentence, so the synthesizer never gets empty
        // text.
        String text = TextUtils.isEmpty(str) ? "百度语音，面向广大开发者永久免费开放语音合成技术。" : str;
        int result = synthesizer.speak(text);
        Log.w("AutoCheckMessage", "" + result);
    }

    /**
     * 合成的入口，可以选合成多条
     */
    public void batchSpeak() {
        // Each pair is a text with its utteranceId, numbered "a0" to "a3", which lets callbacks
        // tell the items apart.
        List<Pair<String, String>> texts = new ArrayList<>();
        //第一个参数为播放的文本，第二个参数为utteranceId。
        texts.add(new Pair<>("开始批量播放，", "a" + 0));
        texts.add(new Pair<>("123456，", "a" + 1));
        texts.add(new Pair<>("欢迎使用百度语音，，，", "a" + 2));
        texts.add(new Pair<>("重(chong2)量这个是多音字示例", "a" + 3));
        int result = synthesizer.batchSpeak(texts);
        Log.w("AutoCheckMessage", "" + result);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Each control method only logs the synthesizer's return code, as speak and batchSpeak do.
        int result = synthesizer.pause();
        Log.w("AutoCheckMessage", "" + result);
    }

    /**
     * 继续播放
     */
    public void resume() {
        int result = synthesizer.resume();
        Log.w("AutoCheckMessage", "" + result);
    }

    /* 停止合成引擎
     */
    public void stop() {
        int result = synthesizer.stop();
        Log.w("AutoCheckMessage", "" + result);
    }
    private static final String TAG = "SynthActivity";
    protected static String DESC = "请先看完说明。之后点击“合成并播放”按钮即可正常测试。\n"
            + "测试离线合成功能需要首次联网。\n" + "纯在线请修改代码里ttsMode为TtsMode.ONLINE， 没有纯离线。\n"
            + "本Demo的默认参数设置为wifi情况下在线合成, 其它网络（包括4G）使用离线合成。 在线普通女声发音，离线男声发音.\n"
            + "合成可以多次调用，SDK内部有缓存队列，会依次完成。\n\n";
    //     ================== 百度语音 账号相关参数 =========================
    protected TtsMode ttsMode = TtsMode.ONLINE;
    // 主控制类，所有合成控制方法从这个类开始
    protected MySyntherizer synthesizer;
    // 主线程handler，传给合成器的listener和合成器使用
    protected Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    // 离线发音选择
    protected String offlineVoice = "M";
    protected String appId;
    protected String appKey;
    protected String secretKey;
    /**
     * The activity is created through this no-argument constructor, so these values are in place
     * before initialTts runs.
     */
    public SpokenEvaluationActivity() {
        appId = "YOUR_APP_ID";
        appKey = "YOUR_APP_KEY";
        secretKey = "YOUR_SECRET_KEY";
    }


    public void onClick(View v) {
        switch(v.getId()){
            case R.id.check:
                Intent intent=new Intent(SpokenEvaluationActivity.this,SpokenResultActivity.class);
                // The list is passed whole as a Serializable extra, together with the item id and
                // the raw timelimitaction value under the key "isCinese", and the request code is
                // 3.
                intent.putExtra("list", (Serializable) list);
                intent.putExtra("id",itemId);
                intent.putExtra("isCinese",bean.getTimelimitaction());
                startActivityForResult(intent,3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 233 from the result screen closes this screen too and reports 2233 to its caller.
        if (resultCode==233){
            setResult(2233);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where initialTts was never reached, which leaves
        // synthesizer null.
        if (synthesizer != null) {
            synthesizer.release();
        }
        MediaManager.release();
    }
}
