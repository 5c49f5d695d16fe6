/*
 * Holds the static server endpoints and the local download folder that the app reads. BASE_URL and
 * UPGRADE_URL are built from URL when the class is initialized, so assigning a new value to URL
 * later does not change them.
 */
package com.jalnorio.fzkc;

import android.os.Environment;

public class BaseConfig {
    public static final String APP_DNS = "http://files.platform.example";
    public static final String UPGRADE_DNS = "http://files.platform.example";
    public static final String FILE_DNS = "http://inside.lms.platform.example";
    public static final String UPGRADE_INI = "upgrade.ini";
    public static final String OSSUPLOAD_DNS = "http://oss-upload.platform.example";

    public static String URL = "https://main.campus.example";

    /**
     * Concatenated once at class initialization, so it keeps the URL value of that moment plus the
     * SDK path suffix.
     */
    public static String BASE_URL = URL+"/flipclass_sdk/";

    public static String FZKT_URL = "https://classroom.campus.example/flipclass";

    public static String DYGZ_URL = "https://party.campus.example";//党员工作
    public static String YUNPAN_URL = "http://files.sdk.platform.example";
    public static String YUNPAN_1_TENCENT = "http://files-1-tencentcdn.platform.example";

    public static String WEBSOCKET_URL = "http://203.0.113.10:24615";
    public static String WS_URL = "ws://203.0.113.10:9091";//websocket 长连接
    /**
     * Copies the reference URL held at initialization rather than tracking later changes to URL.
     */
    public static String UPGRADE_URL = URL;//版本检查地址

    /**
     * Resolved when the class is first loaded, from the external storage root at that time.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/upgrage/download/";
}
