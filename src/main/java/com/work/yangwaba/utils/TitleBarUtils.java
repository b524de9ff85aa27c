/*
 * Sets up common title-bar views of an Activity: a back view that finishes the activity, a title
 * text, a function button, and a spacer sized to the status bar height. initBtnBack and the spacer
 * helpers skip a view id that is not found. initTitle and initBtnFun expect the view to exist, and
 * initTitle also needs it to be a TextView.
 */
package com.work.yangwaba.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * 标题栏
 */
public class TitleBarUtils {

    public static void initBtnBack(final Activity activity, int viewId) {
        View back = activity.findViewById(viewId);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    public static void initTitle(Activity activity, int viewId, String title) {
        ((TextView) activity.findViewById(viewId)).setText(title);
    }

    public static void initBtnFun(Activity activity, int viewId, View.OnClickListener listener) {
        activity.findViewById(viewId).setOnClickListener(listener);
    }

    /** 透明状态栏下留出状态栏的高度 */
    public static void initSpace(Activity activity, int viewId) {
        if (activity != null) {
            setSpaceHeight(activity.findViewById(viewId), activity);
        }
    }

    /**
     * Looks the spacer up inside a given root view and takes the context from that root.
     */
    public static void initSpace(View root, int viewId) {
        if (root != null) {
            setSpaceHeight(root.findViewById(viewId), root.getContext());
        }
    }

    private static void setSpaceHeight(View space, android.content.Context context) {
        if (space == null) {
            return;
        }
        // Looks up the platform's status_bar_height dimension by name; if there is none, the
        // spacer gets height 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Changes the existing layout params in place, so the view must already have params, as
        // views inflated from a layout do; requestLayout then applies the new height.
        space.getLayoutParams().height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        space.requestLayout();
    }
}
