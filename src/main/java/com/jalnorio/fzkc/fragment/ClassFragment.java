/*
 * Shows the roster of the current class as a grid of online and offline members, with live totals
 * and a class-start countdown. On activity creation it reads the room from MainActivity, posts its
 * id to the member endpoint, and builds memberList from the JSON reply, moving members that
 * MainActivity lists as online to the front. The Handler, handed to MainActivity in onAttach,
 * takes message codes 11 to 15 that drive the countdown text, the in-class banner and
 * single-member presence changes. ManAdapter reads memberList directly, so any change to the list
 * must be followed by notifyDataSetChanged.
 */
package com.jalnorio.fzkc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.activity.MainActivity;
import com.jalnorio.fzkc.activity.RewardActivity;
import com.jalnorio.fzkc.activity.VoteActivity;
import com.jalnorio.fzkc.beans.Member;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.websocket.RoomInfo;
import com.jalnorio.fzkc.websocket.user;

import java.util.ArrayList;

public class ClassFragment extends BaseFragment {
    private View rootView;
    private GridView gridView;
    private TextView onlineStudent;
    private TextView offlineStudent;
    private TextView allStudent;
    /**
     * Stays null until the first successful member response builds it, which is why case 11 checks
     * it before refreshing.
     */
    private ClassFragment.ManAdapter adapter;
    private MainActivity mainActivity;
    /**
     * Shared by the adapter, the Handler and the request callback; online members are kept toward
     * the front and offline ones toward the end.
     */
    private ArrayList<Member> memberList;
    /**
     * Class uuid taken from RoomInfo; the reward screen receives only the part before the first
     * "@".
     */
    private String roomJID;
    private TextView titleTv;
    private TextView class_textView;
    private TextView goto_class_tv;  //到开始上课时间
    /**
     * Mirrored into MainActivity through setClass whenever message 13 or 14 arrives.
     */
    private boolean isClass ;
    private String name;  //课程名称
    private int mCount;

    private Context mContext;
    /**
     * mContext is used to inflate grid cells; when the no-argument constructor is used,
     * onActivityCreated falls back to the host activity.
     */
    public ClassFragment(Context context) {
        mContext= context;
    }

    public ClassFragment(){

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) activity;
        // From here on, messages that MainActivity sends through this handler are processed by
        // this fragment.
        mainActivity.setHandler(handle);
    }

    /**
     * Created with the fragment instance, so it already exists when onAttach passes it to
     * MainActivity.
     */
    Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Class start: the countdown text goes back to "上课", and one second later
                // MainActivity's ct and endTime are cleared.
                case 11:
                    goto_class_tv.setText("上课");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mainActivity.ct=0;
                            mainActivity.endTime=0;
                        }
                    },1000);
                    break;
                case 12:
                    // endTime is elapsed milliseconds; 45*60*1000 = 2,700,000 ms, so after 45
                    // minutes every member is shown offline and endTime restarts at 0, and before
                    // that the value is shown as HH:MM:SS.
                    if (mainActivity.endTime>=45*60*1000){
                        if( memberList!=null&& memberList.size()>0){
                            for (Member member : memberList) {
                                member.setOnline(false);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        mainActivity.endTime=0;
                    }else {
                        String timeStr = formatLongToTimeStr(mainActivity.endTime);
                        goto_class_tv.setText(timeStr);
                    }
                    break;
                case 13:
                        // Shows the "正在上课" banner for three seconds, then hides it with INVISIBLE
                        // so the layout keeps its space.
                        class_textView.setVisibility(View.VISIBLE);
                        class_textView.setText("正在上课");
                        class_textView.setBackgroundResource(R.drawable.go_class_bg);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                class_textView.setVisibility(View.INVISIBLE);
                            }
                        },3000);
                    isClass=true;
                    mainActivity.setClass(isClass);

                    break;
                case 14:
                    // The text is restored one second later, while the class flag is cleared at
                    // once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            goto_class_tv.setText("上课");
                        }
                    },1000);
                    isClass=false;
                    mainActivity.setClass(isClass);
                    break;
                case 15:
                    // The bundled Member carries a jid and its new presence state; the matching
                    // roster entry takes that state and is moved.
                    Member member = (Member) msg.getData().getSerializable("member");
                    if( memberList!=null&& memberList.size()>0){
                        for (int i = 0; i < memberList.size(); i++) {
                            Member member1 =  memberList.get(i);
                            String jid = member1.getJid();
                            if (member.getJid().equals(jid)){
                                // Online entries move to index 0 and offline ones to the end, e.g.
                                // [A,B,C] with B going offline becomes [A,C,B]; the break is
                                // needed because the list was just changed while iterating by
                                // index.
                                if (member.isOnline()){
                                    member1.setOnline(member.isOnline());
                                    memberList.remove(member1);
                                    memberList.add(0,member1);
                                    break;
                                }else {
                                    member1.setOnline(member.isOnline());
                                    memberList.remove(member1);
                                    memberList.add(memberList.size(),member1);
                                    break;
                                }
                            }
                        }
                        // Totals are recounted even when no jid matched, so the three counters
                        // always agree with memberList.
                        int count=0;
                        for (Member member1 : memberList) {
                            if (member1.isOnline()){
                                count++;
                            }
                        }
                        allStudent.setText(memberList.size()+"");
                        onlineStudent.setText(count+"");
                        offlineStudent.setText((memberList.size()-count)+"");
                        adapter.notifyDataSetChanged();
                    }
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from the container are not applied to
        // the root.
        rootView = inflater.inflate(R.layout.activity_student, null);
        return rootView;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if(mContext==null){
            mContext = mainActivity;
        }
        mainActivity.showMenu=true;
        gridView = findView(R.id.gridview);
        class_textView=findView(R.id.class_textview);
        allStudent = findView(R.id.all_student);
        onlineStudent = findView(R.id.online_student);
        offlineStudent = findView(R.id.offline_student);
        goto_class_tv = findView(R.id.goto_class_tv);
        memberList = new ArrayList<>();

        titleTv = findView(R.id.titleTv);
        // With no class info, no request is sent and the grid stays empty without a progress
        // dialog.
        RoomInfo classInfo = mainActivity.getClassInfo();
        if (classInfo != null) {
            name = classInfo.getNaturalName();
            titleTv.setText(name);
            roomJID = classInfo.getClassUuid();
            // The dialog is closed on success, on parse failure, on network failure and in
            // onDestroy.
            DialogUtil.showProgressDialog(mContext,"数据加载中...");
            requestData(roomJID);
        }
        setOnClickListener(R.id.reward_star, R.id.vote);

        Bundle bundle=this.getArguments();
        if (bundle!=null){
            String type= bundle.getString("tag");
            // Tag "1" starts the in-class banner via message 13; tag "2" marks the class stopped
            // via message 14.
            if (type.equals("1")){  //表示上课
                handle.sendEmptyMessage(13);
            }else if (type.equals("2")){
                handle.sendEmptyMessage(14);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reward_star) {
            Intent intent = new Intent();
            intent.putExtra("classname", name);
            if (roomJID != null){
                // split("@")[0] keeps the whole id when it holds no "@".
                intent.putExtra("classId", roomJID.split("@")[0]);
            }
            intent.setClass(mainActivity, RewardActivity.class);
            startActivity(intent);

        } else if (v.getId() == R.id.vote) {
            Intent intent = new Intent();
            intent.putExtra("classname", name);
            intent.setClass(mainActivity, VoteActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Reads the fragment's memberList live, so its size and order are exactly the list's current
     * state; item ids are just positions.
     */
    class ManAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            Member member = memberList.get(position);
            return member;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Member member = memberList.get(position);
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.head_student_item, null);
                vh = new ViewHolder();
                vh.head = convertView.findViewById(R.id.user_head);
                vh.userName = convertView.findViewById(R.id.userName);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Cells are recycled through convertView, so the image is reset before the
            // state-specific drawable is applied.
            vh.head.setImageResource(0);
            if (member.isOnline()) {
                vh.head.setImageResource(R.drawable.online_photo);
            } else {
                vh.head.setImageResource(R.drawable.offline_photo);
            }
            vh.userName.setText(member.getName());
            return convertView;
        }

        class ViewHolder {
            ImageView head;
            TextView userName;
        }
    }


    /**
     * Sends classUuid as a form field; a successful reply replaces the whole roster and creates a
     * new adapter.
     */
    private void requestData(String roomJID) {
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("classUuid", roomJID);
        HttpRequest.post(BaseConfig.WEBSOCKET_URL + "/websocket/room/member/show", params, new JsonHttpRequestCallback(){
            @Override
            protected void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                try {
                    System.out.println("-----response----"+jsonObject);
                    // Any exception while reading the reply or mapping members lands in the catch
                    // below, which still closes the dialog.
                    JSONArray array = new JSONObject(jsonObject).getJSONArray("members");
                    memberList.clear();
                    // The local online list can only raise a member to online; a member the server
                    // reports as online keeps that state even when absent here.
                    ArrayList<Member> onlineMember = mainActivity.getOnlineList();

                    for (int i = 0; i < array.size(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        user user = HttpAgent.getGson().fromJson(object.toString(), user.class);
                        Member member =new Member();
                        member.setJid(user.getUsername());
                        member.setName(user.getName());
                        member.setOnline(user.isOnline());
                        memberList.add(member);
                        String memberJID = member.getJid();
                        if (onlineMember!=null&& onlineMember.size()>0){
                            // only the first matching entry of the online list counts
                            for (Member member1 : onlineMember) {
                                String jid = member1.getJid();
                                if (jid.equals(memberJID)){
                                    if (member1.isOnline()){
                                        member.setOnline(member1.isOnline());
                                        // The member was just appended, so this moves it from the
                                        // end to the front; online members end up in reverse
                                        // arrival order, e.g. A, B, C with B and C online locally
                                        // gives [C,B,A].
                                        memberList.remove(member);
                                        memberList.add(0,member);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // The adapter is attached only after the list is complete, so the grid never
                    // shows a half-built roster.
                    adapter = new ClassFragment.ManAdapter();
                    gridView.setAdapter(adapter);
                    // Counters use the final merged state, after the local online list has been
                    // applied.
                    int count=0;
                    for (Member member : memberList) {
                        if (member.isOnline()){
                            count++;
                        }
                    }
                    allStudent.setText(memberList.size()+"");
                    onlineStudent.setText(count+"");
                    offlineStudent.setText((memberList.size()-count)+"");
                    DialogUtil.closeProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtil.closeProgressDialog();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Shows a prompt asking the user to re-enter the in-class screen because the
                // network was unstable.
                Toast.makeText(mainActivity,"网络不稳定,请重新进入课中互动",Toast.LENGTH_SHORT).show();
                DialogUtil.closeProgressDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogUtil.closeProgressDialog();
        // Removes only what is queued on this handler; Runnables posted through the separate new
        // Handler() instances above are not covered.
        handle.removeCallbacksAndMessages(null);
    }
    /**
     * Long类型转换为时分秒格式
     */
    private static String formatLongToTimeStr(Long time) {
        // Works on whole seconds from the millisecond value, e.g. 3,725,000 ms gives 3725 s, then
        // 62 min 5 s, then 1 h 2 min, so "01:02:05".
        int hour = 0;
        int minute = 0;
        int second = time.intValue() / 1000;

        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return (getTwoLength(hour) + ":" + getTwoLength(minute) + ":" + getTwoLength(second));
    }

    /*
     * 不足两位数的补0，如1:1:1 -> 01:01:01
     */
    private static String getTwoLength(final int data) {
        // Values of 10 or more are printed unchanged, so 100 or more hours give three digits.
        if (data < 10) {
            return "0" + data;
        } else {
            return "" + data;
        }
    }

}
