/*
 * Turns full-screen mode on or off for every activity held in the application's activityList.
 */
package com.jalnorio.fzkc.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.jalnorio.fzkc.MyApplication;

public class CommonUtil {

    /**
     * 显示或隐藏状态栏：0显示，其它值隐藏（打开中的页面窗口去掉或加上全屏标志）
     */
    public static void showStatusBar(int flag) {
        for (Activity activity : MyApplication.getInstance().activityList) {
            // Only 0 shows the status bar; any other value, including a negative one, hides it.
            if (flag == 0) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
