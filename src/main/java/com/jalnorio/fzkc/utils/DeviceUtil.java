/*
 * Gives a stable device identifier, taken from ANDROID_ID or from a random value kept in the
 * "device" preferences.
 */
package com.jalnorio.fzkc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    /**
     * 设备标识：优先用ANDROID_ID，取不到时生成一个并保存，以后一直用同一个
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored value.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("deviceId", null);
        if (id == null) {
            // A UUID without dashes, 32 hex characters. It is saved with apply, so later calls
            // read the same value from the preferences while the disk write finishes in the
            // background.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceId", id).apply();
        }
        return id;
    }
}
