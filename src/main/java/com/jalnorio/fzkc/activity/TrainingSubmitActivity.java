/*
 * Shows an answer sheet for up to three questions and then posts every answer to the server as one
 * JSON string. initView reads the question list, the two answer maps and an id from the intent
 * extras. setData then styles each slot as answered or unanswered and records in allFinished
 * whether anything is missing. Tapping submit opens a yes/no dialog whose message depends on
 * allFinished, and "yes" calls submit. For the two composite type codes, answers are keyed per
 * sub-item as "autoId,type"; every other question is keyed by its topicId.
 */
package com.jalnorio.fzkc.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.ClickTestPaper;
import com.jalnorio.fzkc.beans.SerializableMap;
import com.jalnorio.fzkc.sp.CookiesSP;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.view.CustomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 答题卡
 */

public class TrainingSubmitActivity extends BaseActivity {
    /**
     * Slots 0, 1 and 2 show mTextlist positions 0, 1 and 2; setData styles no slot for any item
     * past index 2.
     */
    private  TextView firstTv,secondTv,thirdTv,submitTv;
    private ArrayList<ClickTestPaper> mTextlist;
    /**
     * Topic ids found here have their textMap answer re-sent as sorted, comma-joined letters
     * instead of the raw value.
     */
    private Map<String,String> text2Map;
    /**
     * Answers keyed by topicId for plain questions, or by "autoId,type" for each sub-item of a
     * composite question.
     */
    private Map<String,String> textMap;
    /**
     * Starts true and is only ever cleared by setData, when a question or sub-item has no key in
     * textMap.
     */
    private boolean allFinished=true;
    private String equniqueId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_submit);
        initView();
    }
    private void initView(){
         firstTv = (TextView) findView(R.id.first_tv);
         secondTv = (TextView) findView(R.id.second_tv);
         thirdTv = (TextView) findView(R.id.third_tv);
        submitTv= (TextView) findView(R.id.submit_tv);
        setOnClickListener(R.id.back);
        // The extras must hold "map", "map2", "textlist" and "equniqueId"; all are read before
        // setData, which needs the maps and the list.
        Bundle bundle=getIntent().getExtras();
        SerializableMap myMap=(SerializableMap) bundle.get("map");
        SerializableMap myMap2=(SerializableMap) bundle.get("map2");
        text2Map=myMap2.getMap();
        textMap=myMap.getMap();
        mTextlist=(ArrayList<ClickTestPaper>) bundle.getSerializable("textlist");
        equniqueId = bundle.getString("equniqueId");
        setTitle("答题卡");
        setData();
    }
    /**
     * The parameter is only the dialog message. "Yes" shows a progress dialog that submit's
     * callbacks close; "No" just dismisses.
     */
    public void showAlertDialog(String paperNo) {
        CustomDialog.Builder builder=new CustomDialog.Builder(this);
        builder.setMessage(paperNo);
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DialogUtil.showProgressDialog(TrainingSubmitActivity.this,"正在提交...");
                        submit();

                    }
                });
        builder.setNegativeButton(
                "否",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        builder.create().show();
    }
    private void setData(){
                // Only three slots exist, so a one-item list hides slots 2 and 3 and a two-item
                // list hides slot 3.
                if(mTextlist.size()==1){
                    thirdTv.setVisibility(View.GONE);
                    secondTv.setVisibility(View.GONE);
                }else if(mTextlist.size()==2){
                    thirdTv.setVisibility(View.GONE);
                }
                for (int i=0;i<mTextlist.size();i++){
                    ClickTestPaper mClickTestPaper=mTextlist.get(i);
                    String type=mClickTestPaper.getType();
                    // A composite question is complete only if each sub-item's "autoId,type" key
                    // is present. The first missing key greys the slot, clears both flags and
                    // stops the scan. For example, with sub-items 11 and 12 and only "11,STTX.6"
                    // answered, the scan stops at 12.
                    if("STTX.6".equals(type)||"STTX.7".equals(type)){
                        List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads=mClickTestPaper.getPaperTopicCrossheads();
                        boolean isfinished = true;
                        if(paperTopicCrossheads!=null){
                            for(ClickTestPaper.PaperTopicCrosshead p:paperTopicCrossheads){
                                if(textMap.containsKey(p.autoId+","+type)){
                                }else{
                                    if(i==0){
                                        firstTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.w));
                                        firstTv.setTextColor(Color.GRAY);
                                    }
                                    if(i==1){
                                        secondTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.w));
                                        secondTv.setTextColor(Color.GRAY);
                                    }
                                    if(i==2){
                                        thirdTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.w));
                                        thirdTv.setTextColor(Color.GRAY);
                                    }
                                    allFinished=false;
                                    isfinished =false;
                                    break;
                                }
                            }
                        }
                        // Only a non-null sub-item list with every key found turns the slot white
                        // on drawable a; a null list leaves the slot as laid out.
                        if(paperTopicCrossheads!=null && isfinished == true){
                            if(i==0){
                                firstTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.a));
                                firstTv.setTextColor(Color.WHITE);
                            }
                            if(i==1){
                                secondTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.a));
                                secondTv.setTextColor(Color.WHITE);
                            }
                            if(i==2){
                                thirdTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.a));
                                thirdTv.setTextColor(Color.WHITE);
                            }
                        }
                    }else{
                        // Plain questions are looked up by topicId alone; a miss also clears
                        // allFinished, so submit shows the "unfinished" message.
                        if(textMap.containsKey(mClickTestPaper.getTopicId())){
                            if(i==0){
                                firstTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.a));
                                firstTv.setTextColor(Color.WHITE);
                            }
                            if(i==1){
                                secondTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.a));
                                secondTv.setTextColor(Color.WHITE);
                            }
                            if(i==2){
                                thirdTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.a));
                                thirdTv.setTextColor(Color.WHITE);
                            }
                        }else{
                            allFinished = false;
                            if(i==0){
                                firstTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.w));
                                firstTv.setTextColor(Color.GRAY);
                            }
                            if(i==1){
                                secondTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.w));
                                secondTv.setTextColor(Color.GRAY);
                            }
                            if(i==2){
                                thirdTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.w));
                                thirdTv.setTextColor(Color.GRAY);
                            }
                        }
                    }
                }

            // The listener reads allFinished at click time, after the loop above has finished
            // setting it.
            submitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(allFinished==true){
                        showAlertDialog("已答完所有题目，是否提交");
                    }else{
                        showAlertDialog("您还有题目未完成，是否提交");
                    }

                }
            });


    }
    /**
     * Builds the answer object in one pass over mTextlist and then posts it. An empty list gives
     * "{}", and the read of the paper id from item 0 then throws inside the try.
     */
    private void submit(){
        RequestParams params = new RequestParams(this);
        try{
            JSONObject jsonObject = new JSONObject();
            if(mTextlist.size() > 0){
                for(ClickTestPaper mClickTestPaper:mTextlist ){
                    String topicId = mClickTestPaper.getTopicId();
                    // A question answered under its topicId is sent under that key even if it has
                    // a composite type; only unanswered composites are expanded per sub-item.
                    if(textMap.containsKey(mClickTestPaper.getTopicId())){
                        if(text2Map.containsKey(mClickTestPaper.getTopicId())){
                            // 多选答案按字母排序后以逗号连接
                            char[] ch=text2Map.get(topicId).toCharArray();
                            Arrays.sort(ch);
                            List<Character> list=new ArrayList<Character>();
                            for (int i = 0; i < ch.length; i++) {
                                list.add(ch[i]);
                            }
                            // For example, "CAB" sorts to A,B,C, and the list prints "[A, B, C]".
                            // Stripping the brackets and spaces gives "A,B,C".
                            String s=list.toString();
                            String ss=s.substring(1, s.length()-1);
                            jsonObject.put(topicId,ss.replaceAll(" ",""));
                        }else{
                            jsonObject.put(topicId,textMap.get(topicId));
                        }
                    }else{

                        // Unanswered questions are still sent, with "", one key per sub-item for
                        // composites. A composite with a null or empty sub-item list adds no key.
                        String type=mClickTestPaper.getType();
                        if("STTX.6".equals(type)||"STTX.7".equals(type)){
                            List<ClickTestPaper.PaperTopicCrosshead> paperTopicCrossheads=mClickTestPaper.getPaperTopicCrossheads();
                            if(paperTopicCrossheads!=null&&paperTopicCrossheads.size()>0){
                                for(ClickTestPaper.PaperTopicCrosshead m:paperTopicCrossheads){
                                    String autoId=m.autoId;
                                    if(textMap.containsKey(autoId+","+type)){
                                        jsonObject.put(autoId+","+type,textMap.get(autoId+","+type));
                                    }else{
                                        jsonObject.put(autoId+","+type,"");
                                    }
                                }
                            }
                        }else{
                            jsonObject.put(mClickTestPaper.getTopicId(),"");
                        }

                    }
                }
            }
            String draw = jsonObject.toString();
            // The login token goes both as a header and as a form field. The paper id comes from
            // the first question only.
            params.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
            params.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
            params.addFormDataPart("examinationPaperId", mTextlist.get(0).getExaminationPaperId());
            params.addFormDataPart("answer",draw );
            params.addFormDataPart("equniqueId", equniqueId);

        }catch (Exception e){
            // A failure while building is only logged; the request below is still posted with
            // whatever fields were added before it.
            e.printStackTrace();
        }
        HttpRequest.post(BaseConfig.BASE_URL + "/examination/examinationPaperTopicMap/submitDraw", params, new JsonHttpRequestCallback(){

            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try{
                    DialogUtil.closeProgressDialog();
                    showToast("提交成功");
                    setResult(110);
                    finish();
                    Intent intent = new Intent();
                    intent.setAction("com.jalnorio.errorQuestion.broadCastFlag");
                    sendBroadcast(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
                Toast.makeText(TrainingSubmitActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
