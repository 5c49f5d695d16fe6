package com.jalnorio.fzkc.utils;

import android.content.Intent;

import com.jalnorio.fzkc.MyApplication;

public class CommonUtil {

    /** 通知设备显示或隐藏系统状态栏的广播 */
    public static final String ACTION_STATUS_BAR = "com.jalnorio.fzkc.action.STATUS_BAR";

    /**
     * 显示或隐藏状态栏：0显示，其它值隐藏。由设备的管控程序接收广播执行。
     */
    public static void showStatusBar(int flag) {
        Intent intent = new Intent(ACTION_STATUS_BAR);
        intent.putExtra("show", flag == 0);
        MyApplication.getInstance().sendBroadcast(intent);
    }
}
