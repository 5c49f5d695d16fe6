/*
 * Settings screen for a logged-in student: shows avatar and name, handles about, feedback, logout
 * and close, and checks for an upgrade. updateVersion reads a properties file from the upgrade
 * server on a worker thread and posts to handler, which restyles the versions label. That label's
 * text decides whether tapping it offers the update dialog. Accepting runs downLoadApk, which
 * saves the APK under SAVE_PATH and opens the installer only if package name and signatures match
 * the installed app. Logout sends the login token, then clears login flags.
 */
package com.jalnorio.fzkc.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzkc.BaseConfig;
import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.R;
import com.jalnorio.fzkc.base.BaseActivity;
import com.jalnorio.fzkc.beans.UserInfo;
import com.jalnorio.fzkc.newIncreased.common.BaseUtil;
import com.jalnorio.fzkc.newIncreased.model.login.LoginActivity;
import com.jalnorio.fzkc.sp.CommonSP;
import com.jalnorio.fzkc.utils.CommonUtil;
import com.jalnorio.fzkc.utils.DialogUtil;
import com.jalnorio.fzkc.utils.HttpAgent;
import com.jalnorio.fzkc.utils.MyTextUtils;
import com.jalnorio.fzkc.utils.StringUtil;
import com.jalnorio.fzkc.utils.UpgradeEntity;
import com.jalnorio.fzkc.view.CircularImage;
import com.jalnorio.fzkc.view.CustomDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

public class SettingActivity extends BaseActivity {

	private CircularImage userHead;
	private TextView userName;
	/**
	 * Filled by the upgrade-check thread. getFileFromServer reads its file name, so a download
	 * depends on the check having finished.
	 */
	private UpgradeEntity ue;
	private TextView versions;

	/**
	 * Receives messages from the worker threads: 0 means the server offers a higher version code,
	 * 1 means download or install failed, 2 means no newer version.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// onClick compares the label against this exact text before offering the update
				// dialog, so the two must stay identical.
				versions.setText("立即更新");
				versions.setTextColor(getResources().getColor(R.color.textcolor_big));
				versions.setBackgroundResource(R.drawable.corner_white_bg);
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				versions.setText("当前已是最新版本");
				versions.setBackgroundColor(0);
				versions.setTextColor(getResources().getColor(R.color.textcolor_light_gray));
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.layout_setting);
		// Taps outside the window do not close this screen.
		setFinishOnTouchOutside(false);
		initView();
		updateVersion();
	}
	
	private void initView() {
		userHead = (CircularImage) findView(R.id.user_head);
		userName = (TextView) findView(R.id.user_name);
		versions = (TextView) findView(R.id.versions);

		// All five views route to onClick below.
		setOnClickListener(R.id.about_us, R.id.feedback, R.id.log_out,
				R.id.cancel, R.id.versions);

		UserInfo userInfo = MyApplication.getUser_2();
		// With no user info, the header keeps its layout defaults.
		if(userInfo != null){
			if (StringUtil.isNotEmpty(userInfo.getPhotoUrl())) {
				// The stored photo path is turned into a full URL. The default photo drawable
				// shows while loading and on error.
				String url = BaseUtil.getCloudTokenYunPanUrlByPath(userInfo.getPhotoUrl());
				Glide.with(getApplicationContext()).load(url).placeholder(R.drawable.photo)
						.error(R.drawable.photo).into(userHead);
			}
			userName.setText(MyApplication.getUser_2().getRealName() + "同学,欢迎你!");
		}
	}
	
	public void showAlertDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage("确定要退出登录?");
		builder.setPositiveButton("是",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// logout's success and failure callbacks close this progress dialog.
						DialogUtil.showProgressDialog(SettingActivity.this,"正在退出...");
						logout();
						CommonUtil.showStatusBar(0);
					}
				});

		builder.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.about_us:
		{
			// The installed version name is passed to the about page. This screen finishes after
			// opening either page.
			String versionName = HttpAgent.getVerCode(this).versionName;
			Intent intent = new Intent(this,AboutSettingActivity.class);
			intent.putExtra("key", "about_us");
			intent.putExtra("version", versionName);
			startActivity(intent);
			finish();
		}
			break;
		case R.id.feedback:
		{
			Intent intent = new Intent(this,AboutSettingActivity.class);
			intent.putExtra("key", "feedback");
			startActivity(intent);
			finish();
		}
			break;
		case R.id.log_out: // 退出登录
			showAlertDialog();
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.versions: // 版本升级
			String versions1 = versions.getText().toString();
			// Reacts only after handler message 0 has set this text; in the other states the tap
			// does nothing.
			if (versions1.equals("立即更新")){
				showUpdataDialog();
			}
			break;
		}
	}

	// 退出
	public void logout() {
		MobclickAgent.onProfileSignOff();
		RequestParams params = new RequestParams(this);
		// The same token is sent as a header, a form field and a query parameter.
		params.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		params.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		HttpRequest.post(BaseConfig.BASE_URL + "/sys/logout?loginToken=" + MyApplication
				.getUser_2().getLoginToken(), params, new JsonHttpRequestCallback() {

			@Override
			protected void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
						// Both flags are cleared before the login screen opens, so the next launch
						// does not log in automatically.
						CommonSP.getInstance().setAutoLogin(false);
						CommonSP.getInstance().setIsLogin(false);
						startActivity(LoginActivity.class);
						goHome();
						DialogUtil.closeProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				DialogUtil.closeProgressDialog();
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	//更新版本
	private File getFileFromServer(final ProgressDialog pd) throws Exception {
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Returns null when external storage is not mounted or the server sends no content
			// length. Otherwise it saves the file named by the upgrade check under SAVE_PATH and
			// returns it.
			HttpURLConnection conn = (HttpURLConnection) new URL(
					BaseConfig.UPGRADE_URL+"/flipclassMobile/student/" + ue.getFileName()).openConnection();
			File file = new File(BaseConfig.SAVE_PATH + "/" + ue.getFileName());
			// Both paths are made canonical, so a name such as "../x.apk" that resolves outside
			// SAVE_PATH is rejected before anything is written.
			String basePath = new File(BaseConfig.SAVE_PATH).getCanonicalPath();
			if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
				throw new IOException("Invalid file name: " + ue.getFileName());
			}
			// 删除已存在的旧文件
			if (file.exists()) {
				file.delete();
			}

			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file, true);
			conn.setRequestProperty("User-Agent", "NetFox");
			// 从本地文件已有长度处开始请求数据
			conn.setRequestProperty("RANGE", "bytes=" + file.length() + "-");
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			int len = 0;
			// getContentLength returns -1 when the server sends no length. The progress maximum is
			// set before that check.
			long length = conn.getContentLength();
			pd.setMax(conn.getContentLength());
			if (length == -1) {
				return null;
			}
			byte[] buffer = new byte[1024 * 4];
			int total = 0;
			// Reads in 4 KB chunks, appending each to the file and updating the bar and size text
			// with the running total.
			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
				pd.setProgressNumberFormat(MyTextUtils.formatSize(total, length));
			}
			bis.close();
			fos.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	protected void downLoadApk() {

		final ProgressDialog pd;// 进度条对话框
		pd = new ProgressDialog(SettingActivity.this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Download and install run off the main thread. Any exception, including a signature
		// mismatch, dismisses the dialog and posts message 1 for the failure toast.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = getFileFromServer(pd);

					// Waits one second before handing the file to the installer.
					sleep(1000);

					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
					pd.dismiss();
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void installApk(File file) {
		// A file that fails the check is deleted before the throw, so it never reaches the
		// installer.
		if (!hasSameSignature(file)) {
			file.delete();
			throw new SecurityException("Package signature does not match");
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	private boolean hasSameSignature(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Fails when the archive cannot be parsed, has no signatures, or belongs to another
		// package.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so both signature arrays must match in
			// count and order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	protected void showUpdataDialog() {
		CustomDialog.Builder builer = new CustomDialog.Builder(SettingActivity.this);

		builer.setTitle("版本升级");
		builer.setMessage("检测到新版本，是否及时更新?");
		builer.setPositiveButton("是",new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						downLoadApk();
						dialog.dismiss();
					}
				});
		builer.setNegativeButton("否",new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog alertDialog = builer.create();
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so a late result from the worker threads cannot update views of a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	// 检查版本信息
	protected void updateVersion() {
		PackageInfo verCode = HttpAgent.getVerCode(this);
		final int code = verCode.versionCode;
		final String versionName = verCode.versionName;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each check creates a fresh entity and records the current version name before
				// the network call.
				ue = new UpgradeEntity();
				ue.setCurrVersion(versionName);
				InputStream is = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(BaseConfig.UPGRADE_URL+ "/flipclassMobile/student/upgrade.ini").openConnection();
					is = conn.getInputStream();
					Properties prop = new Properties();
					// A missing app.version.code makes Integer.valueOf throw; the catch prints it
					// and the check carries on.
					prop.load(is);
					String newVesrion = prop.getProperty("app.version.name");
					String fileName = prop.getProperty("app.file.name");
					String apkVersion = prop.getProperty("app.version.code");
					ue.setServerVersion(newVesrion);
					ue.setCode(Integer.valueOf(apkVersion));
					ue.setFileName(fileName);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}

				// Runs even after a failed fetch, comparing whatever code ue holds with the
				// installed versionCode. Higher posts 0, otherwise 2.
				if (ue.getCode() > code) {
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(2);
				}
			}

		}).start();
	}
}
