/*
 * Shows one note: the id comes from the constructor or the saved state, the views are bound, and
 * one POST to /note/detail fills the title, HTML content, author, creation time and a row of image
 * thumbnails. Each thumbnail opens ImageShower with a URL built from a meta id or from a path.
 * Back swaps this fragment's container for the note list. requestData must run after the views are
 * found, because its callback writes straight into them.
 */
package com.jalnorio.fzkc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.ImageShower;
import com.jalnorio.fzkc.beans.NoteInfo;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.StringUtil;

import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

/**
 * 笔记详情页
 *
 */
public class NoteDetailFragment extends BaseFragment {
    private Context context;
    private TextView noteTitle; //笔记标题

    private TextView userName; //用户昵称

    private TextView recommend; //是否同学推荐

    private TextView time;//发文时间
    private EditText noteContent;//笔记内容
    private LinearLayout pics; //图片集
    private String mNoteId;//笔记id
    private NoteInfo info;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Fragment noteFragment;
    private BaseActivity activity;
    private View rootView;


    /**
     * Used when the caller knows the note; the id is also written to the saved state so that an
     * instance rebuilt through the empty constructor can recover it.
     */
    public NoteDetailFragment(Context context,String noteId){
        this.context = context;
        this.mNoteId = noteId;
    }

    public NoteDetailFragment() {
        // Required empty public constructor
    }

    private List<String> imgList;//图片链接
    private List<String> imgMetaIdList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the XML are not applied
        // against a container.
        rootView = inflater.inflate(R.layout.layout_note_detail,null);
        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onActivityCreated under the same "noteId" key.
        outState.putString("noteId", mNoteId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setOnClickListener(R.id.back);
        // The host (TransitActivity or CourseActivity) supplies the fragment
        // manager for the back button.
        activity = (BaseActivity) getActivity();
        // An instance built with the empty constructor has no context, so the host activity is
        // used for inflation, intents and toasts.
        if(context == null){
            context = activity;
        }
        // The saved id is used only when the constructor did not supply one.
        if(mNoteId == null && savedInstanceState != null){
            mNoteId = savedInstanceState.getString("noteId");
        }
        noteTitle = (TextView) findView(R.id.note_title);
        noteContent = (EditText) findView(R.id.note_content);
        userName = (TextView) findView(R.id.user_name);
        recommend = (TextView) findView(R.id.recommend);
        pics = (LinearLayout) findView(R.id.pics);
        time = (TextView) findView(R.id.time);

        // Called last because the success callback writes into the views bound just above.
        requestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Back replaces its own container with the note list, tagged "four", with
                // type 1 in its arguments.
                fragmentManager = activity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // The list fragment is built once per detail instance and reused on later presses.
                if(noteFragment == null){
                    noteFragment = new StudentNoteFragment();
                    Bundle arguments = new Bundle();
                    arguments.putInt("type", 1);
                    noteFragment.setArguments(arguments);
                }
                // getId() is the container this fragment sits in, so the list takes its place.
                fragmentTransaction.replace(getId(), noteFragment,"four");
                fragmentTransaction.commit();
                break;
        }
    }

    private void requestData() {
        RequestParams params = new RequestParams(this);
        // The login token is sent both as a header and as a form field.
        params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        params.addFormDataPart("noteId", mNoteId);
        HttpRequest.post(BaseConfig.BASE_URL + "/note/detail", params, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try{
                    // The note sits two levels deep, under object.object; if either key is
                    // missing, an exception is thrown and the catch below shows the failure toast.
                    JSONObject object = jsonObject.getJSONObject("object").getJSONObject("object");
                    info = HttpAgent.getGson().fromJson(object.toString(),NoteInfo.class);

                    // 笔记详情
                    noteContent.setText(StringUtil.fomatHTML(info.getContent()));
                    noteTitle.setText(info.getTitle());
                    // If the author's real name equals the logged-in user's name, "我" is shown
                    // instead of the name.
                    if(info.getRealName().equals(MyApplication.getUser_2().getUserName())){
                        userName.setText("我");
                    }else{
                        userName.setText(info.getRealName());
                    }

                    // 笔记发表时间
                    Date curDate = new Date(Long.valueOf(info.getCreateTime()));
                    time.setText(formatter.format(curDate));

                   imgList = info.getAttachPaths();
                    imgMetaIdList = info.getMetaIds();
                    if(imgList != null && imgList.size() > 0){
                        for(int i=0;i < imgList.size();i++){
                            final String imgPath = imgList.get(i);
                             final String itemImgMetaId;
                            // Meta ids are used only when the two lists have equal length; with 3
                            // paths and 2 ids, all three images fall back to path URLs.
                            if(imgMetaIdList.size() == imgList.size()){
                                itemImgMetaId = imgMetaIdList.get(i);
                            }else{
                                itemImgMetaId = "";
                            }
                           // The encoded path is used only to build the thumbnail URL below.
                           String codePath = URLEncoder.encode(imgPath,"utf-8");
                            View view = View.inflate(context,R.layout.note_img_item,null) ;
                            ImageView hw_img = (ImageView) view.findViewById(R.id.hw_img);
                            hw_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            String url;
                            // A non-empty meta id takes priority over the path.
                            if(!TextUtils.isEmpty(itemImgMetaId)){
                                url = BaseUtil.getCloudTokenYunPanUrlByMetaId(itemImgMetaId);
                            }else{
                                url = BaseUtil.getCloudTokenYunPanUrlByPath(codePath);
                            }
                            // base_map is shown both while loading and when loading fails.
                            Glide.with(activity).load(url).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(hw_img);
                            hw_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ImageShower.class);
                                    // The viewer gets type "2" for a path URL and "1" for a
                                    // meta-id URL, matching the thumbnail's choice.
                                    if(TextUtils.isEmpty(itemImgMetaId)){
                                        intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByPath(imgPath));
                                        intent.putExtra("type","2");
                                    }else{
                                        intent.putExtra("url", BaseUtil.getCloudTokenYunPanUrlByMetaId(itemImgMetaId));
                                        intent.putExtra("type","1");
                                    }
                                    startActivity(intent);
                                }
                            });
                            pics.addView(view);
                        }
                    }
                    // The progress dialog is closed on success, on a parse exception and on a
                    // network failure.
                    DialogUtil.closeProgressDialog();
                }catch (Exception e){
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


}
