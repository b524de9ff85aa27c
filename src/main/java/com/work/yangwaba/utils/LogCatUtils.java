/*
 * Writes info and error logs only while the public, changeable DEBUG flag is true; String.valueOf
 * prints a null message as "null".
 */
package com.work.yangwaba.utils;

import android.util.Log;

/**
 * 日志，DEBUG 为 false 时不输出
 */
public class LogCatUtils {

    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
