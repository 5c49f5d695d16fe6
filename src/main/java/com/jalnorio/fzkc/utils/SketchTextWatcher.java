/*
 * Blocks emoji entry in an EditText. beforeTextChanged saves the text as it was. When an insertion
 * of two or more characters contains an emoji according to StringUtil.containsEmoji, onTextChanged
 * restores that saved text and moves the cursor to the end.
 */
package com.jalnorio.fzkc.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SketchTextWatcher implements TextWatcher {
    private EditText editText;

    private int maxLen;

    private int cursorPos;
    private String inputAfterText;
    /**
     * Set just before setText, so the onTextChanged call caused by restoring the text is skipped
     * instead of being checked again.
     */
    private boolean resetText;


    public SketchTextWatcher(EditText editText, int maxLen) {
        this.editText = editText;
        this.maxLen = maxLen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        inputAfterText = s.toString();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (resetText) {
            resetText = false;
            return;
        } else if (before == 0) {
            cursorPos = start;
            // 如果长度增加
            // 判断所添加字符
            // 1、是否是表情
            if (count >= 2) {//表情符号的字符长度最小为2
                CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                if (StringUtil.containsEmoji(input.toString())) {
                    resetText = true;
                    //是表情符号就将文本还原为输入表情符号之前的内容
                    editText.setText(inputAfterText);
                    CharSequence text = editText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                }
            }
        } else {
            return;
        }

    }

    // 非ASCII字符（含中文）计为2，其余计为1
    private int calculateLength(String str) {
        // E.g. "a中" gives 1 + 2 = 3.
        char[] chars = str.toCharArray();
        int len = 0;
        for (char c : chars) {
            if (c >= '\u2e80' && c <= '\ufe4f' || c >= '\ua13f' && c <= '\uaa40' || c >= '\u0080') {
                len += 2;
            } else {
                len += 1;
            }
        }
        return len;
    }


    @Override
    public void afterTextChanged(Editable s) {

    }
}
