/*
 * Static hub that turns the results of user, cloud, share and upload/download operations into
 * broadcast Intents. It also holds resources they share: a 10-thread pool, one CloudEngine, the
 * default SharedPreferences and a download directory. setContext must run before any receiver
 * method or getPreferences, since broadcasts go out through the stored context. setDownloadDir
 * must run before getOutPutFile. Cloud, share and transfer results travel in the extra
 * "cloud_result", and user results in "user_result".
 */
package com.jalnorio.fzkc.http;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnorio.fzkc.http.agent.CloudEngine;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudReceive {

	private static ExecutorService executorService = Executors.newFixedThreadPool(10);

	private static CloudEngine cloudEngine = new CloudEngine();
	
	private static SharedPreferences sharedPreferences;
	
	public static short screen_state;
	
	private static Context context;

	
	private static String downloadDir;

	public static void onUserReceiver(int type, String result) {
		String action;
		// Type 1 sends the login action; any other value sends the logout action.
		if (type == 1) {
			action = "com.jalnorio.cloud.login.action";
		} else {
			action = "com.jalnorio.orgtrain.mobile.logout.action";
		}
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("user_result", result);
		CloudReceive.getContext().sendBroadcast(intent);
	}

	public static void onCloudReceiver(int type, Serializable result) {

		String action = null;
		// Groups operation codes into broadcast actions so one receiver covers several codes. A
		// code not listed leaves action null, and the intent is still sent without an action.
		switch (type) {
		case 100:
			action = "com.jalnorio.cloud.list.action";
			break;
		case 102:
		case 103:
		case 110:
			action = "com.jalnorio.cloud.preview.action";
			break;
		case 104:
		case 105:
		case 108:
		case 202:
			action = "com.jalnorio.cloud.op.action";
			break;
		case 106:
		case 107:
			action = "com.jalnorio.cloud.move.action";
			break;
		case 109:
			action = "com.jalnorio.cloud.tree.action";
			break;
		}
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("cloud_result", result);
		CloudReceive.getContext().sendBroadcast(intent);
	}
	
	public static void onShareReceiver(int type, Serializable result) {
		String action = null;
		// Same scheme for share codes 200, 204 and 201; any other code sends an intent with no
		// action.
		switch (type) {
		case 200:
			action = "com.jalnorio.share.list.action";
			break;
		case 204:
			action = "com.jalnorio.share.detail.action";
			break;
		case 201:
			action = "com.jalnorio.share.op.action";
			break;
		}
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("cloud_result", result);
		CloudReceive.getContext().sendBroadcast(intent);
	}

	public static void onUpDownloadReceiver(Serializable result) {
		// -1 is boxed to an Integer and matches the (result, tag) overload, so this sends
		// current_pos -1 and cloud_tag -1.
		onUpDownloadReceiver(result, -1);
	}

	/**
	 * 上传下载的接收处理方法
	 * 
	 * @param result
	 * @param pos
	 *            ListView的position
	 * @param tag
	 *            标记,用来区分点击事件
	 */
	public static void onUpDownloadReceiver(Serializable result, int pos, Serializable tag) {
		Intent intent = new Intent();
		String action = "com.jalnorio.cloud.updownload.op.action";
		intent.setAction(action);
		intent.putExtra("cloud_result", result);
		intent.putExtra("current_pos", pos);
		intent.putExtra("cloud_tag", tag);
		CloudReceive.getContext().sendBroadcast(intent);
	}

	public static void onUpDownloadReceiver(Serializable result, Serializable tag) {
		// Position -1 means no list row is involved.
		onUpDownloadReceiver(result, -1, tag);
	}

	public static void setContext(Context context) {
		CloudReceive.context = context;
		// Preferences are bound to the same context, so getPreferences returns null until this
		// runs.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static Context getContext() {
		return CloudReceive.context;
	}
	
	public static SharedPreferences getPreferences(){
		return sharedPreferences;
	}

	/**
	 * 在线程池中执行
	 * 
	 * @param runnable
	 */
	public static void executorThread(Runnable runnable) {
		executorService.execute(runnable);
	}

	public static CloudEngine getCloudEngine() {
		return cloudEngine;
	}

	/**
	 * Creates the download directory if it is missing, but not the file, and returns a File named
	 * outPath inside it. If no directory was set, new File throws NullPointerException.
	 */
	public static File getOutPutFile(String outPath) {
		File out = new File(downloadDir);
		if (!out.exists()) {
			out.mkdirs();
		}
		File outPutFile = new File(out, outPath);
		return outPutFile;
	}

	public static String getDownloadDir() {
		return downloadDir;
	}

	public static void setDownloadDir(String downloadDir) {
		CloudReceive.downloadDir = downloadDir;
	}

}
