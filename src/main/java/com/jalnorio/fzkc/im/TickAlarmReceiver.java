/*
 * Receives the repeating alarm broadcast that XmppService schedules and starts XmppService again
 * when it is not among the running services. isServiceRunning asks ActivityManager for up to 200
 * running services and compares each entry's class name with the given name, returning true on the
 * first match and false for an empty list.
 */
package com.jalnorio.fzkc.im;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 定时广播接收器，XmppService未运行时将其启动
 */
public class TickAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//判断服务是否开启
		if (!isServiceRunning(context, XmppService.class.getName())) {
			//启动XmppService
			Intent i = new Intent(context, XmppService.class);
			context.startService(i);
		}

	}

	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(200);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
}
