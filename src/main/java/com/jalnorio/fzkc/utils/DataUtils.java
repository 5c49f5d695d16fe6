/*
 * Formats millisecond timestamps, held as strings, for display.
 */
package com.jalnorio.fzkc.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期显示
 */
public class DataUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * 把毫秒时间戳按格式显示，格式为空时用 yyyy-MM-dd HH:mm；不是时间戳时原样返回
     */
    public static String getTemplateTime(String time, String pattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        if (TextUtils.isEmpty(pattern)) {
            pattern = DEFAULT_PATTERN;
        }
        try {
            // Uses the default time zone and locale. Input such as "12ab" fails Long.valueOf and
            // is returned unchanged. A new formatter is made on each call, so no formatter is
            // shared between threads.
            return new SimpleDateFormat(pattern).format(new Date(Long.valueOf(time.trim())));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
