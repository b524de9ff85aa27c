/*
 * Keeps one static ProgressDialog and the context that showed it. Showing a new message first
 * dismisses the current one, and dismiss clears both fields.
 */
package com.work.yangwaba.view.hud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框，同一时间只有一个
 */
public class SimpleHUD {

    private static ProgressDialog dialog;
    private static Context owner;

    public static void showLoadingMessage(Context context, String msg, boolean cancelable) {
        dismiss();
        owner = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void dismiss() {
        // Dismissing is skipped when the owning activity is already destroyed, but the fields are
        // still cleared.
        if (dialog != null && dialog.isShowing()
                && !(owner instanceof Activity && ((Activity) owner).isDestroyed())) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
