/*
 * Runs Android runtime permission requests with one callback per request code. requestPermissions
 * checks each permission and calls onPermissionGranted at once when none is missing. Otherwise it
 * stores the listener under the request code and asks the system only for the missing ones. The
 * Activity must forward its own onRequestPermissionsResult here, which takes the listener out of
 * the map and reports either granted or the denied list.
 */
package com.jalnorio.fzkc.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请。已全部授权时直接回调；否则向系统申请，
 * 结果由Activity的onRequestPermissionsResult转交给本类的onRequestPermissionsResult。
 */
public class XPermissionUtils {

    /**
     * Static and keyed by request code: a second request with the same code before the first
     * answers replaces the first listener, which is then never called.
     */
    private static final Map<Integer, OnPermissionListener> mListeners = new HashMap<Integer, OnPermissionListener>();

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied);
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, OnPermissionListener listener) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When everything is already granted the listener runs synchronously inside this call and
        // nothing is stored.
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        mListeners.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // remove makes each listener fire at most once; a code not stored by requestPermissions is
        // ignored.
        OnPermissionListener listener = mListeners.remove(requestCode);
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<String>();
        // Becomes true if any single denied permission has no rationale to show.
        boolean alwaysDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            // A missing result counts as denied, e.g. permissions [CAMERA, RECORD_AUDIO] with
            // grantResults [GRANTED, DENIED] gives denied = [RECORD_AUDIO].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // 拒绝且不再显示说明：用户选了“不再询问”
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    alwaysDenied = true;
                }
            }
        }
        // 申请被取消时结果为空，按拒绝处理
        if (denied.isEmpty() && grantResults.length > 0) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied.toArray(new String[denied.size()]), alwaysDenied);
        }
    }
}
