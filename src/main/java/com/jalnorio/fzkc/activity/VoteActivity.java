/*
 * Shows the class's votes in two grids: the current list, loaded at startup and reloaded when a
 * vote-success broadcast arrives, and a history list loaded only after the history link is tapped.
 * Both lists come from one POST endpoint through requestData, whose tag picks which list and
 * adapter receive the parsed items. Tapping an item opens VoteActivity2 with the item, its id and
 * the class name. A "tag" extra is added for every history item and for current items already
 * chosen, which makes VoteActivity2 open VoteFragment3 instead of VoteFragment2. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package com.jalnorio.fzkc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.adapter.ListBaseAdapter;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.VoteInterActionVo;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 投票
 */
public class VoteActivity extends BaseActivity {
    private TextView leftTitle;
    private GridView gridView;
    private GridView gridView1;
    private ScrollView srcollView;
    private TextView checkHistory;
    private LinearLayout voteHistory;
    private VoteAdapter adapter;
    private VoteAdapter1 adapter1;
    /**
     * Backs the current-votes grid; requestData(0) clears and refills this same list object, so an
     * existing adapter only needs notifying.
     */
    private ArrayList<VoteInterActionVo> mData;
    /**
     * Backs the history grid; requestData(1) clears and refills it and then wraps it in a new
     * adapter.
     */
    private ArrayList<VoteInterActionVo> mData1;
    private BroadcastReceiver receiver;
    /**
     * Set once the receiver is registered and cleared after unregistering, so onDestroy
     * unregisters it only once.
     */
    private boolean isReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_vote);
        leftTitle = (TextView) findView(R.id.left_title);
        // Final because the anonymous click listeners capture it; when absent the title keeps its
        // layout text and a null class name is passed on to VoteActivity2.
        final String className = getIntent().getStringExtra("classname");
        if (className != null) {
            leftTitle.setText(className);
        }
        gridView = (GridView) findView(R.id.ongoing_gv);
        gridView1 = (GridView) findView(R.id.over_gv);
        srcollView = (ScrollView) findView(R.id.srcollView);
        // Starts the page scrolled to the top.
        srcollView.smoothScrollTo(0, 0);
        checkHistory = (TextView) findView(R.id.check_history);
        voteHistory = (LinearLayout) findView(R.id.vote_history);
        mData = new ArrayList<>();
        mData1 = new ArrayList<>();
        // Closed by requestData's success or failure callback, whichever runs.
        DialogUtil.showProgressDialog(VoteActivity.this, "数据加载中...");
        requestData(0);
        // 点击每一项的事件监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("classname", className);
                // Chooses which fragment VoteActivity2 opens: for example getIfChoose() of 1 adds
                // the tag and leads to VoteFragment3, while 0 adds nothing and leads to
                // VoteFragment2.
                if (mData.get(position).getIfChoose() > 0) {
                    intent.putExtra("tag", "voteFragment3");
                }
                // VoteActivity2 reads this back with getSerializableExtra and needs it whenever no
                // "multiItem" extra is sent.
                intent.putExtra("voteInterActionVo", (Serializable) mData.get(position));
                intent.putExtra("interactionId", mData.get(position).getUniqueId());
                intent.setClass(VoteActivity.this, VoteActivity2.class);
                startActivity(intent);
            }
        });
        // 点击每一项的事件监听
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("classname", className);
                intent.putExtra("voteInterActionVo", (Serializable) mData1.get(position));
                intent.putExtra("interactionId", mData1.get(position).getUniqueId());
                // History items always carry the tag, whatever their getIfChoose() value.
                intent.putExtra("tag", "voteFragment3");
                intent.setClass(VoteActivity.this, VoteActivity2.class);
                startActivity(intent);
            }
        });
        // Both ids are handled in onClick below.
        setOnClickListener(R.id.back_layout, R.id.check_history);

        initReceiver();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_layout) {
            finish();
        } else if (v.getId() == R.id.check_history) {
            // The link hides itself once tapped, so from this screen the history request is made
            // only once per link tap.
            checkHistory.setVisibility(View.GONE);
            voteHistory.setVisibility(View.VISIBLE);
            // 查看投票历史
            requestData(1);
        }
    }

    // 如果投票成功得到广播改变数据
    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the boolean extra counts as false and is ignored; a
                // successful vote reloads only the current list, not the history.
                if (intent.getAction().equals("com.android.vote.success") && (intent.getBooleanExtra("isVoteSuccess", false))) {
                    requestData(0);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.vote.success");
        registerReceiver(receiver, filter);
        isReceiver = true;
    }

    /**
     * 投票列表请求接口
     *
     * @param tag 0为普通投票列表数据请求接口，1为投票历史数据请求接口
     */
    private void requestData(final int tag) {
        RequestParams requestParams = new RequestParams(this);
        // The login token is sent both as a header and as a form field.
        requestParams.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
        requestParams.addFormDataPart("schoolClassId", MyApplication.getUser_2().getStudent().getClassId());
        requestParams.addFormDataPart("userId", MyApplication.getUser_2().getUniqueId());
        if (tag == 1) {
            // The extra ext1 field is the only difference between the history request and the
            // current-list request.
            requestParams.addFormDataPart("ext1", 1);
        }
        String url = BaseConfig.BASE_URL + "/student/voteInteractionStudent/queryVoteInteraction";
        HttpRequest.post(url, requestParams, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    System.out.println("-------投票------------" + jsonObject);
                    // Expects the array at object.object; a missing key or an item that fails to
                    // parse throws into the catch below, which closes the dialog and shows a
                    // toast.
                    JSONObject object = jsonObject.getJSONObject("object");
                    JSONArray jsonArray = object.getJSONArray("object");
                    if (tag == 1) {
                        mData1.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject obj2 = jsonArray.getJSONObject(i);
                            VoteInterActionVo vo = HttpAgent.getGson().fromJson(obj2.toString(), VoteInterActionVo.class);
                            mData1.add(vo);
                        }
                        // A new history adapter is built on every history load.
                        adapter1 = new VoteAdapter1(VoteActivity.this, mData1);
                        gridView1.setAdapter(adapter1);
                    } else {
                        mData.clear();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject obj2 = jsonArray.getJSONObject(i);
                            VoteInterActionVo vo = HttpAgent.getGson().fromJson(obj2.toString(), VoteInterActionVo.class);
                            mData.add(vo);
                        }
                        // The first current-list load creates and sets the adapter; later reloads
                        // from the broadcast refresh it in place.
                        if (adapter == null) {
                            adapter = new VoteAdapter(VoteActivity.this, mData);
                            gridView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The scroll view is made visible after any successful parse, for either list.
                    srcollView.setVisibility(View.VISIBLE);
                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                    Toast.makeText(VoteActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
                // Called for request failures; only the dialog and a toast are handled, the lists
                // keep their previous contents.
                Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against unregistering twice or unregistering a receiver that was never
        // registered.
        if (isReceiver && receiver != null) {
            unregisterReceiver(receiver);
            isReceiver = false;
        }
    }

    /**
     * Binds rows of the current-votes grid from the vote_item layout, picking a status icon and a
     * result icon for each item.
     */
    class VoteAdapter extends ListBaseAdapter<VoteInterActionVo> {

        public VoteAdapter(Context context, ArrayList<VoteInterActionVo> mDatas) {
            super(context, mDatas);
        }

        @Override
        public int setResource() {
            return R.layout.vote_item;
        }

        @Override
        public void bindView(XHolder holder, VoteInterActionVo vo, int position, View convertView) {
            TextView questionContentTv = (TextView) convertView.findViewById(R.id.content);
            TextView releaseName = (TextView) convertView.findViewById(R.id.release_name);
            ImageView stateImg = (ImageView) convertView.findViewById(R.id.state_img);
            ImageView resultImg = (ImageView) convertView.findViewById(R.id.result_img);
            // Four cases: status 进行中 with a choice shows voted, 进行中 without one shows note_vote,
            // any other status with a choice shows voted_invalid, and without one shows
            // not_vote_invalid.
            if (vo.getVoteStatus().equals("进行中")) {
                stateImg.setImageResource(R.drawable.ongoing_small);
                if (vo.getIfChoose() > 0) {
                    resultImg.setImageResource(R.drawable.voted);
                } else {
                    resultImg.setImageResource(R.drawable.note_vote);
                }
            } else {
                stateImg.setImageResource(R.drawable.over_small);
                if (vo.getIfChoose() > 0) {
                    resultImg.setImageResource(R.drawable.voted_invalid);
                } else {
                    resultImg.setImageResource(R.drawable.not_vote_invalid);
                }
            }
            questionContentTv.setText(vo.getInteractionName());
            // The creator name is shown after a fixed label prefix.
            releaseName.setText("发布人   " + vo.getCreatorName());
        }
    }

    /**
     * Binds history rows exactly as VoteAdapter does, with the same layout and the same icon
     * rules.
     */
    class VoteAdapter1 extends ListBaseAdapter<VoteInterActionVo> {

        public VoteAdapter1(Context context, ArrayList<VoteInterActionVo> mDatas) {
            super(context, mDatas);
        }

        @Override
        public int setResource() {
            return R.layout.vote_item;
        }

        @Override
        public void bindView(XHolder holder, VoteInterActionVo vo, int position, View convertView) {
            TextView questionContentTv = (TextView) convertView.findViewById(R.id.content);
            TextView releaseName = (TextView) convertView.findViewById(R.id.release_name);
            ImageView stateImg = (ImageView) convertView.findViewById(R.id.state_img);
            ImageView resultImg = (ImageView) convertView.findViewById(R.id.result_img);
            // Same four-way icon choice as in VoteAdapter, keyed on the status text and
            // getIfChoose().
            if (vo.getVoteStatus().equals("进行中")) {
                stateImg.setImageResource(R.drawable.ongoing_small);
                if (vo.getIfChoose() > 0) {
                    resultImg.setImageResource(R.drawable.voted);
                } else {
                    resultImg.setImageResource(R.drawable.note_vote);
                }
            } else {
                stateImg.setImageResource(R.drawable.over_small);
                if (vo.getIfChoose() > 0) {
                    resultImg.setImageResource(R.drawable.voted_invalid);
                } else {
                    resultImg.setImageResource(R.drawable.not_vote_invalid);
                }
            }
            questionContentTv.setText(vo.getInteractionName());
            releaseName.setText("发布人   " + vo.getCreatorName());
        }
    }
}
