/*
 * Wraps a SpannableString and applies color and pixel-size spans to a range chosen beforehand with
 * setStartEnd. The range is held in fields that both default to 0, so setStartEnd must come before
 * a style call, and one range serves every later call until it is changed. The spans are exclusive
 * at both ends, so text inserted at either edge of the range is not styled.
 */
package com.work.yangwaba.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 给一段文字的一部分设置颜色和字号
 */
public class SpannableStringUtlis {

    public SpannableString SpannableString;
    private int start, end;

    public SpannableStringUtlis(String text) {
        SpannableString = new SpannableString(text);
    }

    /** 设置起止位置 */
    public void setStartEnd(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /** 文字颜色 */
    public void setForegroundColorSpan(int color) {
        SpannableString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** 文字大小（像素） */
    public void setAbsoluteSizeSpan(int size) {
        SpannableString.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
