package com.jalnorio.fzkc.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.Member;
import com.jalnorio.fzkc.fragment.ClassFragment;
import com.jalnorio.fzkc.fragment.DownloadFragment;
import com.jalnorio.fzkc.fragment.MainFragment;
import com.jalnorio.fzkc.im.XmppService;
import com.jalnorio.fzkc.newIncreased.model.wrongTopicSet.ErrorQuestionFragment;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.websocket.RoomInfo;
import com.jalnorio.fzkc.websocket.user;

import java.util.ArrayList;

/**
 * 主页面：首页、课堂、下载、错题四个标签和设置入口。
 * 启动 XmppService，把课堂长连接的消息转给各个页面。
 */
public class MainActivity extends BaseActivity {

    /**
     * 长连接消息（XmppService 以广播 com.android.qq.is_login_success 转来，extra "message" 为原始 JSON）。
     * 任何消息可带 "room":{"naturalName","classUuid"}（当前班级）。classStatus 的取值：
     */
    private static final int CLASS_BEGIN = 1;     // 上课
    private static final int CLASS_END = 2;       // 下课
    private static final int SCREEN_PUSH = 3;     // 推屏：courseId、pageId、contentId、resourceId
    private static final int LOCK_SCREEN = 4;     // 锁屏
    private static final int UNLOCK_SCREEN = 5;   // 解锁
    // 6、7（示范播放、停止播放）由 XmppService 处理
    private static final int RACE_BEGIN = 8;      // 抢答开始
    private static final int RACE_RESULT = 9;     // 抢答结果：raceInfo {"students":[{name,username,timeConsuming}]}
    private static final int PRESENCE = 10;       // 同学上线/下线：username、name、online

    private static final int[] TABS = {R.id.tab_home, R.id.tab_class, R.id.tab_download, R.id.tab_error};

    /**
     * 上课计时（毫秒）和计时次数，课堂页面会清零
     */
    public long endTime;
    public int ct;
    public boolean showMenu;

    private boolean isClass;
    private RoomInfo classInfo;
    private ArrayList<Member> onlineList = new ArrayList<>();
    private Handler classHandler;
    private int currentTab;
    private BroadcastReceiver linkReceiver;

    private Handler timeHandler = new Handler();
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            ct++;
            endTime += 1000;
            if (classHandler != null) {
                classHandler.sendEmptyMessage(12);
            }
            timeHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setOnClickListener(R.id.tab_home, R.id.tab_class, R.id.tab_download, R.id.tab_error, R.id.tab_setting);
        showTab(R.id.tab_home, null);

        linkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!intent.getBooleanExtra("isLoginSuccess", false)) {
                    showToast("课堂连接失败");
                    return;
                }
                onLinkMessage(intent.getStringExtra("message"));
            }
        };
        // Not exported where the system allows it, so no other app can send forged class commands.
        IntentFilter linkFilter = new IntentFilter("com.android.qq.is_login_success");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(linkReceiver, linkFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(linkReceiver, linkFilter);
        }
        startService(new Intent(this, XmppService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 应用回到前台，暂停中的长连接检测重新开始
        sendBroadcast(new Intent("com.openim.app.foreground.action"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(linkReceiver);
        timeHandler.removeCallbacks(tick);
        if (isFinishing()) {
            stopService(new Intent(this, XmppService.class));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tab_setting) {
            startActivity(SettingActivity.class);
        } else {
            showTab(v.getId(), null);
        }
    }

    private void showTab(int tabId, Bundle arguments) {
        Fragment fragment;
        switch (tabId) {
            case R.id.tab_class:
                fragment = new ClassFragment();
                // "1" 重现上课状态，"2" 重现下课状态
                arguments = new Bundle();
                arguments.putString("tag", isClass ? "1" : "2");
                break;
            case R.id.tab_download:
                fragment = new DownloadFragment();
                break;
            case R.id.tab_error:
                fragment = new ErrorQuestionFragment();
                break;
            default:
                fragment = new MainFragment();
                break;
        }
        fragment.setArguments(arguments);
        if (currentTab == R.id.tab_class) {
            classHandler = null;
        }
        currentTab = tabId;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commitAllowingStateLoss();
        for (int id : TABS) {
            ((TextView) findViewById(id)).setTextColor(getResources().getColor(
                    id == tabId ? R.color.textcolor_green_dark : R.color.textcolor_gray_light));
        }
    }

    private void onLinkMessage(String message) {
        JSONObject json;
        try {
            json = JSONObject.parseObject(message);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (json == null) {
            return;
        }
        if (json.containsKey("room")) {
            classInfo = HttpAgent.getGson().fromJson(json.getString("room"), RoomInfo.class);
        }
        switch (json.getIntValue("classStatus")) {
            case CLASS_BEGIN:
                ct = 0;
                endTime = 0;
                setClass(true);
                if (currentTab == R.id.tab_class && classHandler != null) {
                    classHandler.sendEmptyMessage(13);
                } else {
                    showTab(R.id.tab_class, null);
                }
                break;
            case CLASS_END:
                setClass(false);
                if (classHandler != null) {
                    classHandler.sendEmptyMessage(14);
                    classHandler.sendEmptyMessage(11);
                }
                break;
            case SCREEN_PUSH:
                pushScreen(json);
                break;
            case LOCK_SCREEN:
                if (!ConScreenActivity.isConScreen) {
                    startActivity(ConScreenActivity.class);
                }
                break;
            case UNLOCK_SCREEN:
                if (ConScreenActivity.isConScreen && ConScreenActivity.getInstance() != null) {
                    ConScreenActivity.getInstance().finish();
                }
                break;
            case RACE_BEGIN:
                race("begin");
                break;
            case RACE_RESULT:
                race(json.getString("raceInfo"));
                break;
            case PRESENCE:
                presence(json);
                break;
        }
    }

    /**
     * 打开着课程页面时由它切换，否则由首页打开该课程
     */
    private void pushScreen(JSONObject json) {
        Bundle extras = new Bundle();
        extras.putString("courseId", json.getString("courseId"));
        extras.putString("pageId", json.getString("pageId"));
        extras.putString("contentId", json.getString("contentId"));
        extras.putString("resourceId", json.getString("resourceId"));
        boolean courseOpen = false;
        for (Activity activity : MyApplication.getInstance().activityList) {
            if (activity instanceof CourseActivity) {
                courseOpen = true;
                break;
            }
        }
        if (courseOpen) {
            sendBroadcast(new Intent("screen.detail.receiver.action").putExtras(extras));
        } else if (currentTab == R.id.tab_home) {
            sendBroadcast(new Intent("screen.receiver.action").putExtras(extras));
        } else {
            showTab(R.id.tab_home, extras);
        }
    }

    /**
     * 抢答页面已打开时广播给它，否则打开抢答页面
     */
    private void race(String raceInfo) {
        String roomJid = classInfo == null ? null : classInfo.getClassUuid();
        if (QuickAnswerActivity.isConScreen) {
            Intent intent = new Intent("race.receiver.action");
            intent.putExtra("room", roomJid);
            intent.putExtra("raceInfo", raceInfo);
            sendBroadcast(intent);
        } else {
            Intent intent = new Intent(this, QuickAnswerActivity.class);
            intent.putExtra("roomJid", roomJid);
            intent.putExtra("naturalName", classInfo == null ? null : classInfo.getNaturalName());
            if (!"begin".equals(raceInfo)) {
                intent.putExtra("tag", "result");
                intent.putExtra("raceInfo", raceInfo);
            }
            startActivity(intent);
        }
    }

    private void presence(JSONObject json) {
        user u = HttpAgent.getGson().fromJson(json.toJSONString(), user.class);
        Member member = new Member();
        member.setJid(u.getUsername());
        member.setName(u.getName());
        member.setOnline(u.isOnline());
        for (int i = 0; i < onlineList.size(); i++) {
            if (onlineList.get(i).getJid().equals(member.getJid())) {
                onlineList.remove(i);
                break;
            }
        }
        onlineList.add(member);
        if (classHandler != null) {
            Message msg = classHandler.obtainMessage(15);
            Bundle data = new Bundle();
            data.putSerializable("member", member);
            msg.setData(data);
            classHandler.sendMessage(msg);
        }
    }

    public RoomInfo getClassInfo() {
        return classInfo;
    }

    public ArrayList<Member> getOnlineList() {
        return onlineList;
    }

    public void setHandler(Handler handler) {
        classHandler = handler;
    }

    /**
     * 上课时每秒累加计时并通知课堂页面，下课停止
     */
    public void setClass(boolean isClass) {
        this.isClass = isClass;
        timeHandler.removeCallbacks(tick);
        if (isClass) {
            timeHandler.postDelayed(tick, 1000);
        }
    }
}
