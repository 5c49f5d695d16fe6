/*
 * Runs the quick-answer race screen for one room. It shows one of three views at a time: the
 * animated hand button, a ranked grid of racers, or a shaking clock. showMember switches between
 * these views and is fed by the launch intent and by "race.receiver.action" broadcasts. Tapping
 * the hand sends a join request on a background thread through quickAnswer. The reply's code
 * reaches the main-thread handler as message 0, 1 or 2. Static flags and the static instance let
 * other classes read the screen's state.
 */
package com.jalnorio.fzkc.activity;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.adapter.ListBaseAdapter;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.UserInfo;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.ToastUtil;
import com.jalnorio.fzkc.websocket.Racer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢答界面
 */
public class QuickAnswerActivity extends BaseActivity {
    private TextView tittle;

    private TextView quickResult;
    private ImageView handImage;
    private ImageView clockImage;
    private RelativeLayout quickLayout;
    private RelativeLayout clockLayout;
    private LinearLayout gridLayout;

    private BroadcastReceiver receiver;
    private boolean isReceiver;
    /**
     * Set true in onCreate and false in onDestroy.
     */
    public static boolean isConScreen; //是否处于抢答界面
    /**
     * In this class it is set true only after a non-200 reply (message 0) and reset to false on
     * "begin".
     */
    public static boolean isConRace; //抢答是否未成功
    private GridView gridView;
    /**
     * The adapter is given this same list instance, so showMember clears and refills it instead of
     * replacing it; that is what lets notifyDataSetChanged show the new ranking.
     */
    private ArrayList<Racer> raceList = new ArrayList<>();
    private MemberAdapter adapter;
    /**
     * Holds only the most recently started animator, either the hand loop or the clock shake;
     * stopAnimation and onDestroy act on that one.
     */
    private ObjectAnimator objectAnimator;

    /**
     * Current user's unique id, matched against each racer's username and sent as senderUsername;
     * stays null when no user is stored.
     */
    private String jid;
    private String roomName;
    private String roomJID;

    public static QuickAnswerActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.quick_answer);
        activity = this;
        isConScreen = true;
        UserInfo userInfo = MyApplication.getUser_2();
        if (userInfo != null) {
            jid = userInfo.getUniqueId();
        }
        handImage = (ImageView) findView(R.id.quick_answer);
        tittle = (TextView) findView(R.id.left_title);
        clockImage = (ImageView) findView(R.id.clock);
        quickResult = (TextView) findView(R.id.quick_result);

        quickLayout = (RelativeLayout) findView(R.id.quick_layout);
        clockLayout = (RelativeLayout) findView(R.id.clock_layout);
        gridLayout = (LinearLayout) findView(R.id.gridview_layout);
        gridView = (GridView) findView(R.id.gridview);

        roomJID = getIntent().getStringExtra("roomJid");
        roomName = getIntent().getStringExtra("naturalName");
        tittle.setText(roomName);

        // A non-null "tag" extra means a race event opened the screen, so its "raceInfo" is
        // rendered at once; otherwise the idle hand prompt is shown.
        if (getIntent().getStringExtra("tag") != null) {
            String begin = getIntent().getStringExtra("raceInfo");
            showMember(begin);
        } else {
            quickLayout.setVisibility(View.VISIBLE);
            zhuanQuanQuan(handImage);
            quickResult.setText("快点我抢答~");
        }

        setOnClickListener(R.id.back, R.id.quick_answer);
        initReceiver();
    }

    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A non-empty "room" extra replaces roomJID, and the "raceInfo" payload is passed
                // to showMember.
                if (intent.getAction().equals("race.receiver.action")) {
                    String room = intent.getStringExtra("room");
                    if (room != null && !"".equals(room)) {
                        roomJID = room;
                    }
                    String json = intent.getStringExtra("raceInfo");
                    showMember(json);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("race.receiver.action");
        registerReceiver(receiver, filter);
        // Recorded so onDestroy unregisters the receiver only once.
        isReceiver = true;
    }

    public void showMember(String json) {
        try {
            // "begin" resets to the buzz state: the hand is clickable and animating, any earlier
            // rejection is forgotten, and the grid and clock are hidden.
            if ("begin".equals(json)) {
                quickLayout.setVisibility(View.VISIBLE);
                handImage.setClickable(true);
                zhuanQuanQuan(handImage);
                quickResult.setText("快点我抢答~");
                isConRace = false;

                gridLayout.setVisibility(View.GONE);
                clockLayout.setVisibility(View.GONE);
            } else {
                try {
                    // Any other text is parsed as an object whose "students" array order becomes
                    // the displayed rank. Parse errors are printed and the current view is left as
                    // it was.
                    JSONObject jso = new JSONObject(json);
                    JSONArray array = jso.getJSONArray("students");
                    raceList.clear();
                    ArrayList<Racer> self = new ArrayList<>();
                    self.clear();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Racer student = HttpAgent.getGson().fromJson(obj.toString(), Racer.class);
                            raceList.add(student);
                            // self collects the entries that belong to this user.
                            if (student.getUsername().equals(jid)) {
                                self.add(student);
                            }
                        }
                    }

                    // Example: after a rejected tap, isConRace is true, so a ranking listing only
                    // other students opens NoQuickActivity, while one that includes this user does
                    // not.
                    if (self.size() == 0) {
                        if (isConRace) {
                            Intent quick = new Intent();
                            quick.setClass(QuickAnswerActivity.this, NoQuickActivity.class);
                            startActivity(quick);
                        }
                    }

                    // A non-empty ranking shows the grid, and an empty "students" array shows the
                    // clock instead; both paths stop the hand animation.
                    if (raceList != null && raceList.size() > 0) {
                        if (adapter == null) {
                            adapter = new MemberAdapter(QuickAnswerActivity.this, raceList);
                            gridView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        clockLayout.setVisibility(View.GONE);
                        quickLayout.setVisibility(View.GONE);
                        gridLayout.setVisibility(View.VISIBLE);
                        stopAnimation(objectAnimator, handImage);
                    } else {
                        quickLayout.setVisibility(View.GONE);
                        gridLayout.setVisibility(View.GONE);
                        clockLayout.setVisibility(View.VISIBLE);
                        stopAnimation(objectAnimator, handImage);
                        // shake reassigns objectAnimator, so from here on it refers to the clock
                        // animation.
                        shake(clockImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the most recently created instance stored in onCreate.
     */
    public static synchronized QuickAnswerActivity getInstance() {
        return activity;
    }

    class MemberAdapter extends ListBaseAdapter<Racer> {

        public MemberAdapter(Context context, ArrayList<Racer> dataList) {
            super(context, dataList);
        }

        @Override
        public int setResource() {
            return R.layout.quick_answer_item;
        }

        @Override
        public void bindView(XHolder xHolder, Racer model, int position, View itemView) {
            ImageView img = (ImageView) itemView.findViewById(R.id.serial_iv);
            TextView number = (TextView) itemView.findViewById(R.id.serial_number);
            TextView username = (TextView) itemView.findViewById(R.id.userName);
            TextView time = (TextView) itemView.findViewById(R.id.use_time);

            // Rank is position + 1: ranks 1 to 3 get their own badge and every later rank shares
            // head_num4. Time is in milliseconds and is shown as seconds, e.g. 1530 becomes
            // "1.53秒".
            int p = position + 1;
            if (1 == p) {
                img.setImageResource(R.drawable.head_num1);
            } else if (2 == p) {
                img.setImageResource(R.drawable.head_num2);
            } else if (3 == p) {
                img.setImageResource(R.drawable.head_num3);
            } else {
                img.setImageResource(R.drawable.head_num4);
            }
            number.setText(String.valueOf(p));
            username.setText(model.getName());
            time.setText((model.getTimeConsuming() / 1000f) + "秒");

        }
    }

    public void zhuanQuanQuan(View view) {
        // The keyframe pairs (0,0) → (15,-15) → (30,0) → (15,15) → (0,0) trace a diamond around a
        // point 15 px right of the start, once per second, repeating forever.
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX", 0.0f, 15f, 30f, 15f, 0.0f),
                PropertyValuesHolder.ofFloat("translationY", 0.0f, -15f, 0f, 15f, 0.0f));
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();
    }

    public void shake(View target) {
        tada(target, 1.0f);
    }

    public void tada(View target, float shakeFactor) {
        // Rotation swings between -3° and +3° times shakeFactor over one-second cycles, starting
        // and ending each cycle at 0°; shake passes 1.0, so the swing is ±3°.
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -3f * shakeFactor),
                Keyframe.ofFloat(.2f, -3f * shakeFactor),
                Keyframe.ofFloat(.3f, 3f * shakeFactor),
                Keyframe.ofFloat(.4f, -3f * shakeFactor),
                Keyframe.ofFloat(.5f, 3f * shakeFactor),
                Keyframe.ofFloat(.6f, -3f * shakeFactor),
                Keyframe.ofFloat(.7f, 3f * shakeFactor),
                Keyframe.ofFloat(.8f, -3f * shakeFactor),
                Keyframe.ofFloat(.9f, 3f * shakeFactor),
                Keyframe.ofFloat(1f, 0f)
        );

        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhRotate).setDuration(1000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.start();
    }

    /**
     * end() moves the property to its last keyframe, which is zero offset or 0° for both
     * animations here, so the view settles in its resting place.
     */
    public void stopAnimation(ObjectAnimator animator, View targetView) {
        if (animator != null) {
            animator.end();
            targetView.clearAnimation();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.quick_answer) {

            // The clickable flag is the guard: it is cleared before the request starts, so
            // repeated taps send one request until the handler re-enables the hand after a
            // failure.
            if (handImage.isClickable()) {
                handImage.setClickable(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the connection fails, quickAnswer returns "" and JSONObject
                            // throws, so the failure arrives as message 2; a reply without "code"
                            // also ends in 2.
                            String result = quickAnswer();
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("code") == 200) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                        }
                    }
                }).start();
                // These lines run at once on the main thread, while the request is still in
                // flight.
                quickResult.setText("你手真快,请耐心等待~");
                stopAnimation(objectAnimator, handImage);
            }
        }
    }

    /**
     * Runs on the main thread. Message 0 (non-200 reply) marks a rejection and restarts the
     * prompt. Message 1 (success) leaves the hand disabled. Message 2 (exception) restarts the
     * prompt without marking a rejection.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    isConRace = true;
                    ToastUtil.showToast(QuickAnswerActivity.activity, "抢答不成功,请重新抢答", Toast.LENGTH_SHORT);
                    handImage.setClickable(true);
                    zhuanQuanQuan(handImage);
                    quickResult.setText("快点我抢答~");
                    break;
                case 1:
                    ToastUtil.showToast(QuickAnswerActivity.activity, "恭喜你抢到了~", Toast.LENGTH_SHORT);
                    break;
                case 2:
                    Toast.makeText(QuickAnswerActivity.this, "网络连接超时,抢答不成功", Toast.LENGTH_SHORT).show();
                    handImage.setClickable(true);
                    zhuanQuanQuan(handImage);
                    quickResult.setText("快点我抢答~");
                    break;
            }
        }
    };

    /**
     * Sends the form body "senderUsername=<jid>" as a POST to WEBSOCKET_URL plus the join path,
     * with 3 s connect and read timeouts. It returns the reply's lines joined without separators.
     * Failures are printed rather than thrown, and the result is whatever was read so far, often
     * "".
     */
    public String quickAnswer() throws Exception {
        String path = "";
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        path = BaseConfig.WEBSOCKET_URL + "/websocket/app/race/join";
        String param = "senderUsername=" + jid;

        try {
            URL realUrl = new URL(path);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the on-screen flag, unregisters the receiver, cancels the current animator and
        // drops queued handler messages, so a result already queued is not handled after the
        // screen is gone.
        isConScreen = false;
        if (isReceiver && receiver != null) {
            unregisterReceiver(receiver);
            isReceiver = false;
        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
        handler.removeCallbacksAndMessages(null);
    }
}
