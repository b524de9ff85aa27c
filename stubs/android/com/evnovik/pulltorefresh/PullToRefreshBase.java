// Stand-in for com.evnovik.pulltorefresh.PullToRefreshBase (the pull-to-refresh library, not served): a vertical
// layout around a scrolling view; pulled down at its top it asks for a refresh, pulled up at its end for more,
// as far as the Mode allows, until onRefreshComplete().
package com.evnovik.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** only pull down to refresh */
        PULL_FROM_START,
        /** pull down to refresh and pull up for more */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL = 60;
    /**
     * A fixed 60-pixel pull (finger travel halved) starts a refresh here, where the library needs
     * a pull as long as its header layout.
     */
    protected final T refreshableView;
    private final TextView header, footer;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY, pulled;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The header and footer are plain text labels here, where the library shows loading
        // layouts with an indicator image.
        header = label(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(NO_ID);
        footer = label(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView label(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** the view's first row shows in full */
    protected abstract boolean isReadyForPullStart();

    /** the view's last row shows in full */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * Only the two-way listener is accepted here; the library also takes a single-callback
     * OnRefreshListener.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** the data asked for has come: hide the header and footer */
    public void onRefreshComplete() {
        refreshing = false;
        show(header, 0, "");
        show(footer, 0, "");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = 0;
            return false;
        }
        float dy = ev.getY() - downY;
        return ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing
                && (dy > 0 && isReadyForPullStart() || dy < 0 && mode == Mode.BOTH && isReadyForPullEnd());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                pulled = (ev.getY() - downY) / 2;
                if (!refreshing && pulled > 0) {
                    show(header, (int) pulled, pulled > PULL ? "松开刷新" : "下拉刷新");
                } else if (!refreshing && pulled < 0 && mode == Mode.BOTH) {
                    show(footer, (int) -pulled, -pulled > PULL ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!refreshing && listener != null && pulled > PULL) {
                    refreshing = true;
                    show(header, PULL, "正在刷新...");
                    listener.onPullDownToRefresh(this);
                } else if (!refreshing && listener != null && -pulled > PULL && mode == Mode.BOTH) {
                    refreshing = true;
                    show(footer, PULL, "正在加载...");
                    listener.onPullUpToRefresh(this);
                } else if (!refreshing) {
                    onRefreshComplete();
                }
                pulled = 0;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private static void show(TextView label, int height, String text) {
        label.setText(text);
        label.getLayoutParams().height = height;
        label.requestLayout();
    }
}
