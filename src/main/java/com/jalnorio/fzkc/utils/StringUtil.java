/*
 * Small string checks and conversions used across the app: blank tests, tablet detection, number
 * and HTML display text, and emoji detection.
 */
package com.jalnorio.fzkc.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Html;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        // Strings that hold only whitespace count as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 大屏（large 及以上）按平板处理
     */
    public static boolean isTablet(Context context) {
        // The masked size is compared as a number, so both LARGE and XLARGE screens give true.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 整数去掉小数部分：90.0 -> "90"，90.5 -> "90.5"
     */
    public static String doubleTrans(double d) {
        // Math.rint returns the nearest whole value, so equality means d has no fraction.
        if (d == Math.rint(d)) {
            return String.valueOf((long) d);
        }
        return String.valueOf(d);
    }

    /**
     * HTML 转为显示文本（换行、实体字符）
     */
    public static String fomatHTML(String html) {
        if (html == null) {
            return "";
        }
        // fromHtml turns tags such as <br> into line breaks and entities into characters, and trim
        // drops the leading and trailing whitespace that leaves.
        return Html.fromHtml(html).toString().trim();
    }

    public static String stripTags(String html) {
        return HtmlFilter.delHTMLTag(html);
    }

    /**
     * 是否含有表情符号（补充平面字符或杂项符号）
     */
    public static boolean containsEmoji(String str) {
        for (int i = 0; i < str.length(); ) {
            int codePoint = str.codePointAt(i);
            // codePointAt joins surrogate pairs, so any character outside the basic plane counts;
            // 0x2600 to 0x27BF covers the Miscellaneous Symbols and Dingbats blocks. str must not
            // be null.
            if (Character.isSupplementaryCodePoint(codePoint)
                    || (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
