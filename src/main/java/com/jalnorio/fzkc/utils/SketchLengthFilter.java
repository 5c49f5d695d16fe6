/*
 * Input filter that caps text length, counting non-ASCII characters as two.
 */
package com.jalnorio.fzkc.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 按SketchTextWatcher的规则计长度（非ASCII字符含中文计为2，其余计为1），超出最大长度的输入被截掉
 */
public class SketchLengthFilter implements InputFilter {

    private final int maxLength;

    public SketchLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 保留下来的原有文字的长度
        int keep = calculateLength(dest.subSequence(0, dstart)) + calculateLength(dest.subSequence(dend, dest.length()));
        // What the new text may still use: with a limit of 10 and 6 kept, left is 4.
        int left = maxLength - keep;
        if (left <= 0) {
            return "";
        }
        int len = 0;
        for (int i = start; i < end; i++) {
            len += charLength(source.charAt(i));
            if (len > left) {
                // Cuts before the character that would overflow: "中文字" with 4 left keeps "中文",
                // because the third character would bring the count to 6.
                return source.subSequence(start, i);
            }
        }
        // 全部可以输入
        return null;
    }

    private static int calculateLength(CharSequence str) {
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += charLength(str.charAt(i));
        }
        return len;
    }

    private static int charLength(char c) {
        // Every char at or above 0x80 counts as 2, so a surrogate pair such as an emoji counts as
        // 4.
        if (c >= '\u2e80' && c <= '\ufe4f' || c >= '\ua13f' && c <= '\uaa40' || c >= '\u0080') {
            return 2;
        }
        return 1;
    }
}
