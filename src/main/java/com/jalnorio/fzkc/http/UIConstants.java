/*
 * Holds shared constants for the cloud client and turns numeric request codes into full request
 * URLs. The int and byte codes and the action, extra and preference strings are plain values that
 * other classes read. Each get…Url method switches on a code, picks a path constant and adds it to
 * a base address. The codes match BaseAgent's WHAT_ constants: 1–5 for user requests, the 100s for
 * file operations, the 200s for sharing and the 300s for transfers. A caller therefore passes the
 * same code it later dispatches on.
 */
package com.jalnorio.fzkc.http;

import com.jalnorio.fzkc.BaseConfig;

public class UIConstants {

	/**
	 * Download outcome codes; the values 2–4 do not overlap the 0 and 1 used by the version-change
	 * codes below.
	 */
	public static final int APK_DOWNLOAD_SUCCESS = 2;
	
	public static final int APK_DOWNLOAD_FAIL = 3;
	
	public static final int APK_DOWNLOAD_PROCESS = 4;
	
	public static final int APK_VERSION_CHANGE_YES = 0;
	
	public static final int APK_VERSION_CHANGE_NO = 1;
	
	public static final String APK_UPGRADE_CAUSE = "APK_UPGRADE_CAUSE";
	
	public static final String APK_UPGRADE_OP = "APK_UPGRADE_OP";
	
	/**
	 * 当前位置
	 * */
	public static final String CUR_POS = "current_pos";
	
	/**
	 * 登录返回
	 */
	public static final String LOGIN_RESULT_ACTION = "com.jalnorio.cloud.login.action";
	
	/**
	 * 注销返回
	 */
	public static final String LOGOUT_RESULT_ACTION = "com.jalnorio.orgtrain.mobile.logout.action";
	
	public static final String APK_UPGRADE_ACTION = "com.jalnorio.cloud.apk.upgrade.action";
	
	public static final String APK_UPGRADE_MAINPAGE_ACTION = "com.jalnorio.cloud.mobile.apk.upgrade.action";
	
	public static final String SHARE_OP_PATH_ACTION = "com.jalnorio.share.op.action";
	
	public static final String CLOUD_PREVIEW_IMG_PATH_ACTION = "com.jalnorio.cloud.img.preview.action";
	
	public static final String CLOUD_PREVIEW_PATH_ACTION = "com.jalnorio.cloud.preview.action";
	
	public static final String SHARE_PREVIEW_PATH_ACTION = "com.jalnorio.share.list.action";
	
	public static final String SHARE_DATAIL_ACTION = "com.jalnorio.share.detail.action";
	
	public static final String CLOUD_OP_ACTION = "com.jalnorio.cloud.op.action";
	public static final String CLOUD_OP_MOVE_ACTION = "com.jalnorio.cloud.move.action";
	
	public static final String CLOUD_TREE_RESULT_ACTION = "com.jalnorio.cloud.tree.action";
	
	public static final String CLOUD_LIST_RESULT_ACTION = "com.jalnorio.cloud.list.action";
	
	public static final String CLOUD_TAG = "cloud_tag";
	
	public static final String CLOUD_RESULT = "cloud_result";
	
	public static final String USER_RESULT = "user_result";
	
	public static final String UP_DOWNLOAD_OP = "DOWNLOAD_OP";
	
	/**
	 * Status strings that CloudAgent sends as a result payload. SUCCESS follows a successful copy
	 * or move, and ERROR follows a failed file operation.
	 */
	public static final String ERROR = "status@cloud.error";
	public static final String SUCCESS = "status@cloud.success";
	
	public static final byte UPDOWN_MAX = 1;
	
	/**
	 * Queue operation codes numbered 0–5 in order. They are bytes, so any added code must stay
	 * within -128 to 127.
	 */
	public static final byte CLOUD_UP_DOWNLOAD_OP_ADD = 0;
	public static final byte CLOUD_UP_DOWNLOAD_OP_DEL = 1;
	public static final byte CLOUD_UP_DOWNLOAD_OP_STOP = 2;
	public static final byte CLOUD_UP_DOWNLOAD_OP_START = 3;
	public static final byte CLOUD_UP_DOWNLOAD_OP_QUEUE = 4;
	public static final byte CLOUD_UP_DOWNLOAD_OP_OVER = 5;
	
	public static final byte UP_DOWN_TYPE_UP = 1;
	public static final byte UP_DOWN_TYPE_DOWN = 2;
	
	public static final String PREF_SCREEN_STATE = "pref_screen_state";
	public static final String PREF_LOGIN_USERNAME = "pref_login_username";
	public static final String PREF_LOGIN_PASSWORD = "pref_login_password";
	public static final String JALNORIO_CLOUD_KEY = "REPLACE_WITH_KEY";
	public static final String PREF_WELCOME="pref_welcome";//是否进入过欢迎页
	public static final String PREF_ORGANIZATION="pref_organization";//组织id
	/**
	 * -----------------------------------------
	 * 用户相关的请求路径
	 * */
	private static final String SDK_AUTHORIZE = "/api/authorize";
	private static final String SDK_LOGOUT = "/api/logout";
	private static final String USERINFO = "/api/userinfo";
	
	/**
	 * Maps user codes 1–3 (BaseAgent's WHAT_USER_LOGIN, _LOGOUT and _INFO) to their API paths and
	 * prefixes BaseConfig.YUNPAN_URL. For example, 2 gives YUNPAN_URL + "/api/logout".
	 */
	public static String getSdkUserUrl(int WHAT) {
		String url = null;
		switch (WHAT) {
		case 1:
			url = SDK_AUTHORIZE;
			break;
		case 2:
			url = SDK_LOGOUT;
			break;
		case 3:
			url = USERINFO;
			break;
		default:
			url = null;
			break;
		}
		return BaseConfig.YUNPAN_URL + url;
	}
	
	/**
	 * -----------------------------------------
	 * 文件操作相关的请求路径
	 * */
	private static final String METADATA = "/api/metadata";
	private static final String CREATEFOLDER = "/api/fileops/create_folder";
	private static final String PURGEFILEOPS = "/api/fileops/purge";
	private static final String COPYFILEOPS = "/api/fileops/copy";
	private static final String MOVEFILEOPS = "/api/fileops/move";
	private static final String RENAMEFILEOPS = "/api/fileops/rename";
	
	/**
	 * Resolves file-operation codes; 100 and 104–108 match BaseAgent's WHAT_CLOUD_ constants. Case
	 * 102 uses GETPDFURL, which is declared further down. That works because the constant is read
	 * inside a method body, which only runs after the class's static fields are set. For code 109,
	 * CloudAgent requests code 100 to get the listing path.
	 */
	public static String getSdkCloudUrl(int WHAT) {
		String url = null;
		switch (WHAT) {
		/*
		 * 获取文件列表
		 */
		case 100:
			url = METADATA;
			break;
		case 102:
			url = GETPDFURL;
			break;
		case 104:
			url = CREATEFOLDER;
			break;
		case 105:
			url = PURGEFILEOPS;
			break;
		case 106:
			url = COPYFILEOPS;
			break;
		case 107:
			url = MOVEFILEOPS;
			break;
		case 108:
			url = RENAMEFILEOPS;
			break;
		default:
			url = null;
			break;
		}
		return BaseConfig.YUNPAN_URL + url;
	}
	
	/**
	 * -----------------------------------------
	 * 文件分享相关的请求路径
	 * */
	private static final String LISTSHARE = "/api/shares/list";
	private static final String DELETESHARE = "/api/shares/delete";
	private static final String CREATESHARE = "/api/shares/create";
	private static final String SHAREMETADATABYIDANDPATH = "/api/shares/metadata";
	
	/**
	 * Sharing codes 200–202 and 204 select the share list, delete, create and share-contents
	 * paths, all prefixed with BaseConfig.YUNPAN_URL.
	 */
	public static String getSdkShareUrl(int WHAT) {
		String url = null;
		switch (WHAT) {
		case 200:
			url = LISTSHARE;
			break;
		case 201:
			url = DELETESHARE;
			break;
		case 202:
			url = CREATESHARE;
			break;
		case 204:
			url = SHAREMETADATABYIDANDPATH;
			break;
		default:
			url = null;
			break;
		}
		return BaseConfig.YUNPAN_URL + url;
	}
	
	/**
	 * -----------------------------------------
	 * 文件上传下载相关的请求路径
	 * */
	private static final String DOWNLOAD = "/api/range";
	private static final String UPLOADWITHHASH = "/api/upload/uploadDoesObject";
	private static final String QUERYBLOCKS = "/api/upload/listPartUpload";
	private static final String BLOCKUPLOADS = "/api/upload/uploadPartObject";
	private static final String UPLOADWITHBLOCKS = "/api/upload/completePartUpload";
	private static final String INITUPLOAD = "/api/upload/initUploadSignature";
	private static final String SHARES_DOWNLOAD = "/api/shares/download";
	/**
	 * Maps transfer codes 300 and 303–308 to paths joined to BaseConfig.YUNPAN_URL. CloudAgent
	 * also uses code 300 to build a download address for MP4 covers without sending a request.
	 */
	public static String getSdkDownUpUrl(int WHAT) {
		String url = null;
		switch (WHAT) {
		case 303:
			url = SHARES_DOWNLOAD;
			break;
		case 300:
			url = DOWNLOAD;
			break;
		case 304:
			url = UPLOADWITHHASH;
			break;
		case 305:
			url = QUERYBLOCKS;
			break;
		case 306:
			url = BLOCKUPLOADS;
			break;
		case 307:
			url = UPLOADWITHBLOCKS;
			break;
		case 308:
			url = INITUPLOAD;
			break;
		default:
			url = null;
			break;
		}
		return BaseConfig.YUNPAN_URL + url;
	}

	/**
	 * Uses the same code table as getSdkDownUpUrl, but joins the path to a fixed upload host
	 * instead of BaseConfig.YUNPAN_URL. If a code is added, both methods must be edited together.
	 */
	public static String getSdkOssUploadUrl(int WHAT) {
		String url = null;
		switch (WHAT) {
			case 303:
				url = SHARES_DOWNLOAD;
				break;
			case 300:
				url = DOWNLOAD;
				break;
			case 304:
				url = UPLOADWITHHASH;
				break;
			case 305:
				url = QUERYBLOCKS;
				break;
			case 306:
				url = BLOCKUPLOADS;
				break;
			case 307:
				url = UPLOADWITHBLOCKS;
				break;
			case 308:
				url = INITUPLOAD;
				break;
			default:
				url = null;
				break;
		}
		return "http://oss-upload.example" + url ;
	}
	
	/**
	 * -----------------------------------------
	 * APP相关的请求路径
	 * */
	private static final String UPGRADE_APP = "/upgrade/android/";
	private static final String APP_AUTHORIZE = "/cloud/operation/authorize";
	private static final String APP_LOGOUT = "/cloud/operation/logout";
	private static final String GETPDFURL = "/cloud/operation/getPdfurl";
	private static final String GETVIDEOSTREAM = "/cloud/operation/getVideoStream";
	private static final String APP_SHARE_TO = "/cloud/operation/s/";
	
	/**
	 * app相关的请求路径
	 * @param WHAT
	 * @return
	 */
	public static String getAppUrl(int WHAT) {
		String url = null;
		switch (WHAT) {
		case 1:
			url = APP_AUTHORIZE;
			break;
		case 2:
			url = APP_LOGOUT;
			break;
		case 4:
			url = UPGRADE_APP;
			break;
		case 102:
			url = GETPDFURL;
			break;
		/**
		 * 获取MP4文件的视频流路径
		 */
		case 111:
			url = GETVIDEOSTREAM;
			break;
		case 205:
			url = APP_SHARE_TO;
			break;
		default:
			url = null;
			break;
		}
		return "http://yunpan.example" + url;
	}
	
	private static final String PDF_PREVIEW = "/learning/html/pdf/web/viewer.html";
	/***
	 * 文件服务器相关请求
	 * @param what
	 * @return
	 */
	public static String getFileServerUrl(int what){
		String url = "";
		switch (what) {
		case 5:
			url = PDF_PREVIEW;
			break;
		default:
			break;
		}
		return "http://inside.lms.example" +url;
	}
	
	/**
	 * 升级相关的请求路径
	 * @param WHAT
	 * @return
	 */
	public static String getUpgradeUrl(int WHAT) {
		String url = "";
		switch (WHAT) {
		case 4:
			url = UPGRADE_APP;
			break;
		}
		return "http://yunpan.example" + url;
	}
}
