/*
 * Vertical layout with a content TextView and a toggle TextView below it; the toggle switches the
 * content between three lines and no limit and shows the matching label. isExpand is changed only
 * in setExpand. setText calls it to reapply the current state to new text, and a toggle click
 * calls it with the opposite state and then reports the new state to the listener, if one is set.
 */
package com.work.yangwaba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文字：收起时显示三行，点击“全文/收起”切换
 */
public class ExpandTextView extends LinearLayout {

    public interface ExpandStatusListener {
        void statusChange(boolean isExpand);
    }

    private static final int MAX_LINES = 3;
    private final TextView contentText;
    private final TextView toggleText;
    private boolean isExpand;
    private ExpandStatusListener expandStatusListener;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        addView(contentText);
        toggleText = new TextView(context);
        toggleText.setTextColor(0xFF4A90E2);
        toggleText.setPadding(0, 8, 0, 8);
        addView(toggleText);
        toggleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first, so the listener receives the value now in effect.
                setExpand(!isExpand);
                if (expandStatusListener != null) {
                    expandStatusListener.statusChange(isExpand);
                }
            }
        });
    }

    public void setText(String text) {
        contentText.setText(text);
        // New text keeps the current expanded or collapsed state; a new view starts collapsed
        // because isExpand defaults to false.
        setExpand(isExpand);
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
        // Integer.MAX_VALUE removes the line limit when expanded.
        contentText.setMaxLines(expand ? Integer.MAX_VALUE : MAX_LINES);
        toggleText.setText(expand ? "收起" : "全文");
    }

    public void setExpandStatusListener(ExpandStatusListener listener) {
        expandStatusListener = listener;
    }
}
