/*
 * Shows one vote interaction to a student and submits the student's choice. When the host activity
 * is created, requestVoteData posts the interaction id with the login token, fills the header
 * views from the first returned subject, and builds GourpAdapter over that subject's options.
 * mType, set there, decides both the row layout and how the selection is tracked: mPosition for
 * single choice, isSelected for multiple choice. The voting button's onClick turns that selection
 * into submitList, and vote posts it as a JSON array; on success it broadcasts the result and
 * replaces this fragment with VoteFragment3. onClick and vote read subOptionSet and vo, so the
 * data request must have succeeded before a vote can be built.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.adapter.ListBaseAdapter;
import com.jalnorio.fzkc.beans.VoteInterActionVo;
import com.jalnorio.fzkc.beans.VoteSubjectOptionSet;
import com.jalnorio.fzkc.beans.VoteSubjectSubmit;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteFragment2 extends BaseFragment {
    /**
     * Either passed to the two-argument constructor or taken from getActivity in
     * onActivityCreated, and used for every toast, dialog, image load and broadcast.
     */
    private Context context ;
    private View rootView ;
    private TextView voteTitle ,beginTime ,stopTime,subjectItem,voteContent ;
    private ListView groupList ;
    /**
     * Holds every subject parsed from the query response, but only the first one is shown and
     * voted on.
     */
    private ArrayList<VoteInterActionVo> mData;
    private GourpAdapter adapter ;
    private ScrollView srcollView;
    /**
     * The first subject, kept so that vote can pass its release and deadline times on to
     * VoteFragment3.
     */
    private VoteInterActionVo vo ;
    /**
     * Starts at 0, so in single-choice mode the first option counts as chosen until another radio
     * button is checked.
     */
    private int mPosition ; //将选中的值用mPosition保存
    /**
     * Keyed by option index from 0 to size-1; it is only created for multiple-choice subjects,
     * with every entry starting as false.
     */
    private HashMap<Integer,Boolean> isSelected ;//定义一个HashMap存放选中条目的状态
    /**
     * The options of the first subject; list positions in the adapter, mPosition and isSelected
     * all index into it.
     */
    private ArrayList<VoteSubjectOptionSet> subOptionSet ;
    private String mInteractionId ;
    // 所投的选项信息
    private ArrayList<VoteSubjectSubmit> submitList ;
    private int mType ; // 1为单选 2为多选
    private ImageView state_img ;
    private String interactionName ;
    private LinearLayout picLayout ;


    public VoteFragment2() {
    }

    /**
     * Used when the fragment is created in code; after the system recreates it through the
     * no-argument constructor, the id comes back from the saved state and the context from the
     * activity.
     */
    public VoteFragment2(Context context, String intraction){
        this.context=context;
        this.mInteractionId = intraction;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_vote2, null) ;
        return rootView ;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null id from the constructor takes priority; the saved value is only read when the
        // fragment was recreated without one.
        if(mInteractionId == null && savedInstanceState != null){
            mInteractionId = savedInstanceState.getString("interactionId");
        }
        if(this.context==null){
            this.context=getActivity();
        }
        voteTitle = (TextView)findView(R.id.vote_title) ;
        beginTime = (TextView)findView(R.id.begin_time) ;
        stopTime = (TextView)findView(R.id.stop_time) ;
        voteContent = (TextView)findView(R.id.vote_content) ;
        subjectItem = (TextView)findView(R.id.subject_item) ;
        state_img = (ImageView)findView(R.id.state_img) ;
        groupList = (ListView)findView(R.id.radio_list) ;
        srcollView = (ScrollView)findView(R.id.srcollView) ;
        // Resets the scroll position so the view starts at the top.
        srcollView.smoothScrollTo(0,0);
        picLayout = (LinearLayout)findView(R.id.pic) ;
        mData = new ArrayList<VoteInterActionVo>() ;
        submitList = new ArrayList<VoteSubjectSubmit>() ;
        Bundle bundle=getArguments();
        if (bundle!=null){
            interactionName = bundle.getString("title") ;
            voteTitle.setText(interactionName);
           // A missing "running" flag counts as running, and so does a missing argument bundle, so
           // both show the ongoing badge.
           if ( bundle.getBoolean("running", true)){
               state_img.setImageResource(R.drawable.ongoing_big);
           }else{
               state_img.setImageResource(R.drawable.over_big);
           }
        }else{
            state_img.setImageResource(R.drawable.ongoing_big);
        }

        // The dialog is closed by either request callback or by onDestroy.
        DialogUtil.showProgressDialog(context, "数据加载中...");
        requestVoteData();
        setOnClickListener(R.id.voting);
    }
    // 格式化时间
    private String formatTime(String time){
        Long timel = Long.valueOf(time);
        Date date=new Date(timel);
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.voting) {
            // Single choice sends exactly one entry, built from the option at mPosition.
            if (mType == 1){ // 单选
                VoteSubjectSubmit vosub = new VoteSubjectSubmit() ;
                vosub.setInteractionId(mInteractionId);
                vosub.setSubjectId(subOptionSet.get(mPosition).getSubjectId());
                vosub.setSubmitInfo(subOptionSet.get(mPosition).getCode());
                vosub.setSubjectOptionSetId(subOptionSet.get(mPosition).getUniqueId());
                submitList.clear();
                submitList.add(vosub) ;
            }else{ // 多选
                submitList.clear();
                // The loop relies on the keys being 0 to size-1 exactly as requestVoteData put
                // them, so each key matches an index in subOptionSet.
                for(int n=0;n<isSelected.size();n++){
                    if (isSelected.get(n)){
                        VoteSubjectSubmit vosub = new VoteSubjectSubmit() ;
                        vosub.setInteractionId(mInteractionId);
                        vosub.setSubjectId(subOptionSet.get(n).getSubjectId());
                        vosub.setSubmitInfo(subOptionSet.get(n).getCode());
                        vosub.setSubjectOptionSetId(subOptionSet.get(n).getUniqueId());
                        submitList.add(vosub) ;
                    }
                }

            }
            // In multiple-choice mode the list is empty when no box is ticked, and the user is
            // asked to choose before voting.
            if (submitList == null || submitList.size() <= 0) {
                Toast.makeText(context, "请选择,再投票", Toast.LENGTH_SHORT).show();
                return;
            } else {
                vote();
            }
        }
    }

    // 提交投票
    private void vote(){
        // The login token is sent both as a header and as a form field, and the selections travel
        // as one JSON array string in the form field built below.
        RequestParams requestParams = new RequestParams(VoteFragment2.this);
        requestParams.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        JSONArray jArray = new JSONArray();
        try {
            int l=submitList.size() ;
            for( int n=0;n<l;n++) {
                JSONObject jObject = new JSONObject();
                jObject.put("interactionId",submitList.get(n).getInteractionId());
                jObject.put("subjectId", submitList.get(n).getSubjectId());
                jObject.put("subjectOptionSetId",submitList.get(n).getSubjectOptionSetId());
                jObject.put("submitInfo",submitList.get(n).getSubmitInfo());
                jArray.put(jObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("voteSubjectSubmitjson", jArray.toString());
        HttpRequest.post(BaseConfig.BASE_URL+"/student/voteInteractionStudent/voteSubject", requestParams, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    com.alibaba.fastjson.JSONObject object = jsonObject.getJSONObject("object") ;
                    // The nested "object" carries the result flag; a false flag is treated as a
                    // duplicate vote and only shows a toast.
                    if (object.getBoolean("success")) {// 投票成功
                        System.out.println("///////////投票/成功///////////"+object);
                        // Notifies any registered receiver that a vote succeeded before this
                        // screen is swapped out.
                        Intent i = new Intent("com.android.vote.success");
                        i.putExtra("isVoteSuccess",true);
                        context.sendBroadcast(i);
                        FragmentManager manager = getFragmentManager();
                        FragmentTransaction ft = manager.beginTransaction();
                        // The result screen replaces this fragment in the same container and
                        // receives the title plus the release and deadline times of the first
                        // subject.
                        VoteFragment3 fg3 = new VoteFragment3(context, mInteractionId) ;
                        Bundle bundle = new Bundle();
                        bundle.putString("title", interactionName);
                        bundle.putString("releaseTime", formatTime(vo.getReleaseTime()));
                        bundle.putString("deadline", formatTime(vo.getDeadlineTime()));
                        fg3.setArguments(bundle);
                        ft.replace(R.id.content_layout,fg3,"two");
                        ft.commit();
                    } else {// 投票失败提示
                        Toast.makeText(context, "您已经投过票，不可重复投票!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A missing "object" or "success" key, or a time that cannot be parsed, lands
                    // here.
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
                Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the interaction id and expects the subject list at object.object; each element is
     * converted to a VoteInterActionVo through Gson.
     */
    private void requestVoteData(){
        RequestParams requestParams = new RequestParams(VoteFragment2.this);
        requestParams.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("interactionId", mInteractionId);
        HttpRequest.post(BaseConfig.BASE_URL+"/student/voteInteractionStudent/queryVoteSubjectOptionSet", requestParams, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    com.alibaba.fastjson.JSONObject object = jsonObject.getJSONObject("object") ;
                    com.alibaba.fastjson.JSONArray jsonArray = object.getJSONArray("object") ;
                    // Cleared first so that a repeated response does not append duplicate
                    // subjects.
                    mData.clear();
                    for (int i = 0 ; i < jsonArray.size();i++) {
                        com.alibaba.fastjson.JSONObject tempObject = jsonArray.getJSONObject(i) ;
                        VoteInterActionVo tempVo = HttpAgent.getGson().fromJson(tempObject.toString(), VoteInterActionVo.class);
                        mData.add(tempVo);
                    }
                    if (mData != null && mData.size() > 0 ){
                        vo = mData.get(0) ;
                        beginTime.setText("发布日期: " + formatTime(vo.getReleaseTime()));
                        stopTime.setText("截止日期: " + formatTime(vo.getDeadlineTime()));
                        voteContent.setText(vo.getSubjectName());
                        // A non-null ext1 is treated as a cloud metaId; otherwise the image path
                        // is used, so an empty ext1 still takes the metaId branch and loadImage
                        // then shows nothing.
                        if (vo.getExt1() != null) {
                            loadImage(vo.getExt1(), true);
                        } else {
                            loadImage(vo.getImagePath(), false);
                        }
                        subOptionSet = vo.getSubOptionSet() ;
                        // Any type other than 1 is handled as multiple choice.
                        if (vo.getSubjectType()==1){ // 1单选
                            subjectItem.setText("单选");
                            mType = 1 ;
                        }else{ // 2多选
                            subjectItem.setText("多选");
                            isSelected = new HashMap<Integer, Boolean>();
                            // mType must be set before the adapter is created, because setResource
                            // and bindView read it for every row.
                            mType = 2 ;
                            for(int p=0;p<subOptionSet.size();p++){
                                isSelected.put(p,false);
                            }
                        }
                        adapter = new GourpAdapter(context, subOptionSet);
                        groupList.setAdapter(adapter);
                    }
                    // The content is revealed even when no subject came back, which leaves only
                    // the header and an empty list.
                    srcollView.setVisibility(View.VISIBLE);
                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
                Toast.makeText(context, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }
    // 适配器
    class GourpAdapter extends ListBaseAdapter<VoteSubjectOptionSet> {

        public GourpAdapter(Context context, ArrayList<VoteSubjectOptionSet> list) {
            super(context, list);
        }

        /**
         * Picks the row layout from mType, so a single-choice subject uses radio rows and any
         * other type uses checkbox rows.
         */
        @Override
        public int setResource() {
            int layoutId = 0 ;
            if (mType == 1){ // 单选
                layoutId =  R.layout.vote_radio_item  ;
            }else{ // 多选
                layoutId = R.layout.vote_box_item ;
            }
            return layoutId;
        }

        /**
         * Rows are recycled, so the checked state is always restored from mPosition or isSelected
         * rather than trusted from the view.
         */
        @Override
        public void bindView(ListBaseAdapter.XHolder holder, VoteSubjectOptionSet object, final int position, View contentView) {
            if (mType == 1){ // 单选
                TextView mContent = (TextView)contentView.findViewById(R.id.radio_content) ;
                RadioButton mRadioButton = (RadioButton)contentView.findViewById(R.id.radioButton) ;
                mContent.setText(object.getCode() + "、 " + object.getDescription());
                // The listener is attached before setChecked below, so that call runs the new
                // row's listener and not a listener left on a recycled row for an earlier
                // position.
                mRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Refreshing the list rebinds every row, which unchecks all rows
                            // except the one at mPosition; this is what gives radio behaviour
                            // across separate rows.
                            mPosition = position; //记住当前选中的id
                            GourpAdapter.this.notifyDataSetChanged();
                        }
                    }
                });
                if (mPosition == position) { //当前id与选中id相同，设置为true
                    mRadioButton.setChecked(true);
                } else {
                    mRadioButton.setChecked(false);
                }
            }else{ // 多选
                TextView mContent = (TextView)contentView.findViewById(R.id.box_content) ;
                CheckBox mCheckBox = (CheckBox)contentView.findViewById(R.id.checkBox) ;
                mContent.setText(object.getCode() +"、 " + object.getDescription());
                mCheckBox.setChecked(isSelected.get(position));
                // A click listener is used rather than a check-change listener, so the setChecked
                // call above does not change the stored map; each click flips that row's entry.
                mCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isSelected.get(position)) {
                            isSelected.put(position,false);
                        } else {
                            isSelected.put(position,true);
                        }
                    }
                });
            }
        }
    }

    /**
     * 加载图片
     *
     * @param ext1   云盘metaId或图片路径
     * @param isMeta 是否Metaid
     */
    private void loadImage(final String ext1, final boolean isMeta) {
        // Empty or null input leaves the picture area unchanged. Otherwise any earlier image is
        // removed, and one thumbnail is added that loads from a cloud URL built from either the
        // metaId or the URL-encoded path. Tapping it opens ImageShower with that kind of URL and
        // type "1" for a metaId or "2" for a path.
        if (ext1 != null && !"".equals(ext1)) {
            picLayout.removeAllViews();
            String path = null;
            try {
                // If encoding fails, path stays null and the path-based URL is built from null.
                path = URLEncoder.encode(ext1, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            View contentView = View.inflate(context, R.layout.note_img_item, null);
            ImageView img = (ImageView) contentView.findViewById(R.id.hw_img);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String yunUrlStr = "";
            if (isMeta) {
                yunUrlStr = BaseUtil.getCloudTokenYunPanUrlByMetaId(ext1);
            } else {
                yunUrlStr = BaseUtil.getCloudTokenYunPanUrlByPath(path);
            }
            // The base map drawable is shown while the image loads and also when loading fails.
            Glide.with(context).load(yunUrlStr)
                    .placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ImageShower.class);
                    if (isMeta) {
                        intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByMetaId(ext1));
                        intent.putExtra("type", "1");
                    } else {
                        intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByPath(ext1));
                        intent.putExtra("type", "2");
                    }
                    context.startActivity(intent);
                }
            });
            picLayout.addView(contentView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id so that onActivityCreated can restore it after the fragment is recreated.
        outState.putString("interactionId", mInteractionId);
    }

    @Override
    public void onDestroy() {
        // Closes the progress dialog in case a request is still pending when the fragment is
        // destroyed.
        DialogUtil.closeProgressDialog();
        super.onDestroy();
    }

}
