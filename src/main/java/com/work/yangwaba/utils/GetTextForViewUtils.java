/*
 * Reads a string extra by key and returns an empty string when the bundle or the value is missing,
 * so callers need no null checks.
 */
package com.work.yangwaba.utils;

import android.os.Bundle;

/**
 * 取界面传入的文字
 */
public class GetTextForViewUtils {

    /** Intent 附加数据中的文字，没有时为 "" */
    public static String getIntentText(Bundle extras, String key) {
        if (extras == null || extras.getString(key) == null) {
            return "";
        }
        return extras.getString(key);
    }
}
