/*
 * Runs a background service that keeps a WebSocket connection to the server alive and reacts to
 * its messages. onCreate sets up the Wi-Fi sleep policy, a network receiver, a wake lock, a
 * three-minute repeating alarm to TickAlarmReceiver, screen, home and foreground listeners, and
 * the rest check. A Timer task every five seconds reconnects through initWebSocket when the client
 * is missing, closed or silent for 90 seconds. The shared flag isDeDestroy and
 * startTimer/stopTimer are driven by those listeners: screen off, the home key and lost network
 * stop checking, while screen on, foreground and a regained connection restart it.
 */
package com.jalnorio.fzkc.im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.newIncreased.model.recordPlay.RecordPlayActivity;
import com.jalnorio.fzkc.newIncreased.model.rest.RestActivity;
import com.jalnorio.fzkc.newIncreased.model.rest.RestCheckHelper;
import com.jalnorio.fzkc.utils.DeviceUtil;
import com.jalnorio.fzkc.utils.MyTextUtils;
import com.jalnorio.fzkc.utils.RandomWordUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class XmppService extends Service {
    /**
     * Silence limit in ms, 90,000: the timer compares it with the time since lastPngTime, so a gap
     * of 95,000 ms closes the client and reconnects.
     */
    static final int EXPIRE_IN = 1000 * 90;//超过90秒未收到消息或心跳则断开重连

    /**
     * Set in onCreate; the message callback calls stopSelf on it and getInstance exposes it to
     * other code.
     */
    private static XmppService mInstance;
    /**
     * Time of the last activity in ms: set after each connect attempt, on each ping and on
     * messages that reach the end of onMessage. It stays zero until the first connect attempt,
     * which disables the expiry check.
     */
    private long lastPngTime;
    public static XmppService getInstance() {
        return mInstance;
    }

    /**
     * Written by initWebSocket on the timer thread and read from the socket callbacks, hence
     * volatile.
     */
    private volatile WebSocketClient client;

    /**
     * When true, timer ticks skip all reconnect checks; set by screen off, the home key, lost
     * network and onDestroy, and cleared by the listeners that call startTimer.
     */
    private boolean isDeDestroy = false;
    /**
     * Lets the first onScreenOn pass without starting the timer.
     */
    private boolean isFirst = true;
    private PowerManager.WakeLock wakeLock = null;
    private PendingIntent tickPendIntent;
    private ScreenListener screenListener;
    private HomeListener mHomeListener;//用于监听系统HOME键
    private BroadcastReceiver mAppForegroundReceiver;
    private BroadcastReceiver mNetworkConnectChangedReceiver;
    private CompositeDisposable mCompositeDisposable;
    //socket定时检测
    private Timer mTimer;
    private TimerTask mTimerTask;

    @Override
    public void onCreate() {
        mInstance = this;
        startForeground(0, null);

        //禁用wifi休眠模式
        WifiNeverDormancy(getApplicationContext());
        //网络连接监听
        NetworkConnectChangedListener();
        //保持CPU唤醒
        acquireWakeLock();
        //根据系统唤醒机制，每隔三分钟检测socket
        setTickAlarm();
        //自定义屏幕监听，同于判断屏幕亮屏或者锁屏
        registerScreenListener();
        //注册home键监听
        registerHomeListener();
        //注册应用前后台状态监听
        registerAppForegroundListener();

        startCheckRest();
    }

    @Override
    public void onDestroy() {
        // isDeDestroy is set before the timer is stopped so that a tick already running skips
        // reconnecting.
        stopCheckRest();
        isDeDestroy = true;
        stopTimer();
        if(client!=null){
            client.close();
        }
        if(wakeLock != null){
            wakeLock.release();
            wakeLock = null;
        }
        if(screenListener != null){
            screenListener.unregisterListener();
            screenListener = null;
        }
        if(mHomeListener != null){
            mHomeListener.stopWatch();
            mHomeListener = null;
        }
        if(mAppForegroundReceiver != null){
            unregisterReceiver(mAppForegroundReceiver);
            mAppForegroundReceiver = null;
        }
        if(mNetworkConnectChangedReceiver != null){
            unregisterReceiver(mNetworkConnectChangedReceiver);
            mNetworkConnectChangedReceiver = null;
        }
        cancelTickAlarm();
        mInstance.stopSelf();
        super.onDestroy();
    }


    /**
     * Subscribes to RestCheckHelper's shouldRest on a computation thread and opens RestActivity on
     * the main thread for each true value; FLAG_ACTIVITY_NEW_TASK is needed because the activity
     * is started from a service context. The subscription lives in mCompositeDisposable until
     * stopCheckRest disposes it.
     */
    private void startCheckRest() {
        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(
                RestCheckHelper.getInstance().shouldRest()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> {
                            if (b)
                                startActivity(new Intent(this, RestActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }, Throwable::printStackTrace));
    }

    private void stopCheckRest() {
        mCompositeDisposable.dispose();
        mCompositeDisposable = null;
    }

    /**
     * 检测socket是否连接
     */
    private void startTimer() {
        // The Timer is reused if present, but the task is always replaced, since a TimerTask that
        // has been scheduled or cancelled cannot be scheduled again.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on every tick, even while isDeDestroy is true.
                    RestCheckHelper.getInstance().calculate();

                    if(!isDeDestroy){
                        // Reads the volatile field once so every check in this tick sees the same
                        // client even if initWebSocket replaces it.
                        WebSocketClient client1 = client;
                        if(client1 == null){
                            Log.e("XmppServiced掉线重连", "client==null");
                            initWebSocket();
                            return ;
                        }
                        if(client1.getConnection().isClosed()){
                            Log.e("XmppServiced掉线重连", "client.isClosed()");
                            initWebSocket();
                            return ;
                        }
                        // Zero means no connect attempt has happened yet, so no expiry applies.
                        if(lastPngTime != 0){
                            if(System.currentTimeMillis() - lastPngTime > EXPIRE_IN){
                                //超时掉线
                                if(client1!= null){
                                    client1.close();
                                    // Reconnects at once only if the connection already reports
                                    // closed right after close(); otherwise the isClosed check on
                                    // a later tick reconnects.
                                    if(client1.getConnection().isClosed()){
                                        Log.e("XmppServiced掉线重连", "client连接超时");
                                        initWebSocket();
                                    }
                                }

                            }
                        }

                    }

                }
            };
        }
        // First run is immediate, then every 5,000 ms on the Timer's own thread.
        if(mTimer!= null && mTimerTask != null )
            mTimer.schedule(mTimerTask, 0, 5000);
    }


    /**
     * socket通信
     */
    private void initWebSocket()  {
    	// Runs on the timer thread and blocks it in connectBlocking; any exception is only
    	// printed, and the next tick checks the client again.
    	try {
    		String userName = MyApplication.getUser_2().getUniqueId();
            Long timestamp = System.currentTimeMillis();
            String noncestr = RandomWordUtil.randomStr(6);
            // The sign is the MD5 hex of noncestr, password, path, timestamp and username in that
            // order joined by &; the password appears only inside the hash, while the URL carries
            // username, sign, timestamp, noncestr and machineCode.
            String sign = MyTextUtils.secretMd5HexStr(("noncestr=" + noncestr + "&"
                    + "password=" + "YOUR_WS_PASSWORD" + "&" + "path=" + "/app" + "&"
                    + "timestamp=" + timestamp + "&" + "username=" + userName).getBytes());
            String machineCode = DeviceUtil.getDeviceId(this.getApplicationContext());
            String uriStr = BaseConfig.WS_URL+"/app?username=" + userName
                    + "&" + "sign=" + sign + "&" + "timestamp="
                    + timestamp + "&" + "noncestr=" + noncestr + "&"
                    + "machineCode=" + machineCode;
            URI uri = new URI(uriStr);
            // Uses Draft_17, no extra headers and a 5,000 ms connect timeout.
            client = new WebSocketClient(uri, new Draft_17(), null, 5000) {
                @Override
                public void onOpen(ServerHandshake paramServerHandshake) {
                    Log.e("XmppService", "连接成功");
                }

                @Override
                public void onMessage(String s) {
                    Log.e("XmppService", "接收到的信息"+s);
                    // Ignores messages from a client that initWebSocket has since replaced.
                    if(client != this){
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(s);
                        //登录返回结果监听
                        if (json.getInt("msgType") == 1001) {
                            // msgType 1001 is the login result: a code other than 200 stops the
                            // service and broadcasts failure, while a 200 result falls through to
                            // the checks below.
                            if (json.getInt("code") != 200) {
                                mInstance.stopSelf();
                                sendLoginBroadcast(false, s);
                                return ;
                            }
                        }
                        //状态消息监听
                        int classStatus = json.getInt("classStatus");
                        //示范播放语音消息
                        if (classStatus == 6) {
                            // Status 6 opens RecordPlayActivity with the three ids and returns
                            // early, so it neither refreshes lastPngTime nor sends the login
                            // broadcast; status 7 below does the same with a local stop broadcast.
                            String contentId = json.getString("contentId");
                            String courseId = json.getString("courseId");
                            String resourceId = json.getString("resourceId");
                            RecordPlayActivity.actionStart(XmppService.this, contentId, courseId, resourceId);
                            return;
                        }
                        // 停止播放语音消息
                        else if(classStatus == 7){
                            Intent i = new Intent("com.android.qq.is_stop");
                            LocalBroadcastManager.getInstance(XmppService.this.getApplicationContext()).sendBroadcast(i);
                            return ;
                        }
                    } catch (Exception e) {
                        // Reached, for example, when a message has no classStatus field; such
                        // messages still refresh lastPngTime and are broadcast as a successful
                        // login result.
                        e.printStackTrace();
                    }
                    lastPngTime = System.currentTimeMillis();
                    // Every message that reaches here, including a 1001 result with code 200, is
                    // broadcast with isLoginSuccess true.
                    sendLoginBroadcast(true, s);
                }

                @Override
                public void onClose(int paramInt, String s, boolean b) {
                    Log.e("XmppService", "连接关闭,code:"+paramInt+",reason:"+s+",remote:"+b);
                }

                @Override
                public void onError(Exception e) {
                    Log.e("XmppService", "连接错误"+e);
                }

                @Override
                public void onWebsocketPing(WebSocket conn, Framedata f) {
                    super.onWebsocketPing(conn, f);
                    // Server pings count as activity for the 90-second check.
                    lastPngTime = System.currentTimeMillis();
                }
            };
			client.connectBlocking();
			// Set whether or not the connect succeeded, which starts a new 90-second window.
			lastPngTime = System.currentTimeMillis();
	        // Only an open client is published through MyApplication.
	        if (client.getConnection().isOpen()) {
	            MyApplication.setWebSocketClient(client);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }


    /**
     * Setting the package keeps the broadcast to receivers inside this app.
     */
    void sendLoginBroadcast(boolean isLoginSuccess, String str) {
        Intent i = new Intent("com.android.qq.is_login_success");
        i.putExtra("isLoginSuccess", isLoginSuccess);
        i.putExtra("message", str);
        Context appContext = MyApplication.getInstance().getApplicationContext();
        i.setPackage(appContext.getPackageName());
        appContext.sendBroadcast(i);
    }

    /**
     * Saves the current Wi-Fi sleep policy under wifi_sleep_policy_default in the default shared
     * preferences, then switches the system setting to never sleep if it is not already.
     */
    public void WifiNeverDormancy(Context context) {
        int value = 0;
        ContentResolver cv = context.getContentResolver();
        value = Settings.System.getInt(cv, Settings.System.WIFI_SLEEP_POLICY,
                Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt("wifi_sleep_policy_default", value);
        ed.commit();
        if (Settings.System.WIFI_SLEEP_POLICY_NEVER != value) {
            Settings.System.putInt(cv, Settings.System.WIFI_SLEEP_POLICY,
                    Settings.System.WIFI_SLEEP_POLICY_NEVER);
        }
        System.out.println("wifi value:" + value);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 保持CPU运行，使屏幕熄灭时仍能收到 socket 数据
     */
    private void acquireWakeLock() {
        // Acquired only once and held until onDestroy releases it; a partial wake lock keeps the
        // CPU running with the screen off.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass().getCanonicalName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * 每3分钟向TickAlarmReceiver发送一次广播
     */
    protected void setTickAlarm() {
        AlarmManager manager = (AlarmManager)getSystemService(ALARM_SERVICE);
        //创建一个PendingIntent,在特定的时间执行特定的行为
        Intent intent = new Intent(this, TickAlarmReceiver.class);

        // FLAG_UPDATE_CURRENT reuses the same PendingIntent on repeated calls, and cancelTickAlarm
        // cancels the one stored here.
        tickPendIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        long time = System.currentTimeMillis();
        // RTC_WAKEUP fires at once and then every 180,000 ms, waking the device if needed.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, time, 3 * 60 * 1000, tickPendIntent);
    }

    protected void cancelTickAlarm() {
        AlarmManager manager = (AlarmManager)getSystemService(ALARM_SERVICE);
        manager.cancel(tickPendIntent);
    }

    private void registerScreenListener() {
        screenListener = new ScreenListener(this);
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                Log.e("onScreenOn", "亮屏");
                // Skips the first screen-on event, so only later ones clear isDeDestroy and
                // restart the timer.
                if(!isFirst){
                    isDeDestroy = false;
                    startTimer();
                }
                isFirst = false;
            }
            @Override
            public void onScreenOff() {
                Log.e("onScreenOff", "锁屏");
                isDeDestroy = true;
                stopTimer();
            }
            @Override
            public void onUserPresent() {

            }
        });
    }

    /**
     * 注册home键监听
     */
    private void registerHomeListener() {
        mHomeListener = new HomeListener(this);
        mHomeListener.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("", "捕获到home键");
                isDeDestroy = true;
                stopTimer();
            }
        });
        mHomeListener.startWatch();
    }

    /**
     * 应用程序处于前台时重启定时器
     */
    private void registerAppForegroundListener() {
        mAppForegroundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("", "程序在前台运行");
                // Restarts only when checking was stopped, so repeated foreground broadcasts do
                // not replace a running task.
                if(isDeDestroy) {
                    isDeDestroy = false;
                    startTimer();
                }
            }
        };
        //注册应用前后台广播
        IntentFilter homeFilter = new IntentFilter("com.openim.app.foreground.action");
        registerReceiver(mAppForegroundReceiver, homeFilter);
    }

    /**
     * 监听网络变化
     */
    private void NetworkConnectChangedListener() {
        mNetworkConnectChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //判断WIFI是否关闭
                if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())) {
                    final int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    if (state != 0) {
                        // 1 is WifiManager.WIFI_STATE_DISABLED; the default 0, used when the extra
                        // is missing, is filtered out by the outer check.
                        if (state == 1) {
                            Toast.makeText(context, "亲,你的wifi关闭了,请到设置里重新打开", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                //判断当前网络是否是能连接
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    final Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (parcelableExtra != null) {
                        final NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        final NetworkInfo.State state2 = networkInfo.getState();
                        final boolean b = state2 == NetworkInfo.State.CONNECTED;
                        // A connected Wi-Fi network clears isDeDestroy and restarts checking.
                        if (b) {
                            isDeDestroy = false;
                            startTimer();
                        } else {
                            // When Wi-Fi is not connected, checking stops only if no other active
                            // network, such as mobile data, is connected.
                            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo active = cm == null ? null : cm.getActiveNetworkInfo();
                            if (active == null || !active.isConnected()) {
                                isDeDestroy = true;
                                stopTimer();
                                Toast.makeText(context, "你已进入了无网的原始社会,请检查你的网络", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

            }
        };
        IntentFilter mNetworkConnectChangedFilter = new IntentFilter();
        mNetworkConnectChangedFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetworkConnectChangedFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        mNetworkConnectChangedFilter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(mNetworkConnectChangedReceiver, mNetworkConnectChangedFilter);
    }

    private void stopTimer() {
        // Called on every stop, including from onDestroy, before the timer is torn down.
        RestCheckHelper.getInstance().manualRest();

        if(mTimer != null){
            // A cancelled Timer cannot schedule again, so it is set to null and startTimer creates
            // a new one.
            mTimer.cancel();
            mTimer = null;
        }
        if(mTimerTask != null){
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

}
