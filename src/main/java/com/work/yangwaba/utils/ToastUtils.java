/*
 * Shows a short toast only when the context is not null; show forwards its arguments to showToast
 * unchanged.
 */
package com.work.yangwaba.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtils {

    public static void showToast(Context context, String msg, int duration) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, String msg, int duration) {
        showToast(context, msg, duration);
    }
}
