/*
 * ScrollView that forwards each scroll position change to one optional ScrollViewLine listener,
 * after the platform's own handling.
 */
package com.work.yangwaba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可以监听滚动位置的 ScrollView
 */
public class MyScrollView extends ScrollView {

    public interface ScrollViewLine {
        /**
         * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
         * previous ones.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    /**
     * Holds a single listener: setting a new one replaces the old one, and null stops forwarding.
     */
    private ScrollViewLine scrollViewLine;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewLine(ScrollViewLine scrollViewLine) {
        this.scrollViewLine = scrollViewLine;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewLine != null) {
            scrollViewLine.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
