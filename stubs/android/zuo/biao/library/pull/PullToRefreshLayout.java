// Stand-in for zuo.biao.library.pull.PullToRefreshLayout (the app's fork of ZBLibrary, not served): a vertical layout
// around the app's content with its own pull header on top. Pulled down past the header while the content is at its
// top and let go, it refreshes; pulled up while the content is at its end, it loads more. The app's own "load more"
// view from the layout is the public loadmoreView.
package zuo.biao.library.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int PULL = 60;
    /** the app's "load more" view, shown once there is content */
    public View loadmoreView;
    private final TextView header;
    private OnRefreshListener listener;
    private String refreshTime = "";
    private boolean refreshing, loading;
    private float lastY = -1, pulled;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setHeight(0);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshTime(String time) {
        refreshTime = time == null ? "" : time;
    }

    /** the refresh is over; 0 is success */
    public void refreshFinish(int refreshResult) {
        refreshing = false;
        header.setText(refreshResult == 0 ? "刷新成功" : "刷新失败");
        header.setHeight(0);
    }

    /** the load is over; 0 is success, other values mean nothing more came */
    public void loadmoreFinish(int refreshResult) {
        loading = false;
        if (loadmoreView instanceof TextView) {
            ((TextView) loadmoreView).setText(refreshResult == 0 ? "上拉加载更多" : "没有更多了");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pulled += ev.getRawY() - (lastY < 0 ? ev.getRawY() : lastY);
                lastY = ev.getRawY();
                if (!refreshing && pulled > 0 && !contentCanScroll(-1)) {
                    header.setHeight((int) (pulled / 1.8f));
                    header.setText(pulled / 1.8f > PULL ? "释放立即刷新" : "下拉刷新  " + refreshTime);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && pulled / 1.8f > PULL && !contentCanScroll(-1)) {
                    refreshing = true;
                    header.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else {
                    if (!refreshing) {
                        header.setHeight(0);
                    }
                    if (!loading && pulled < -PULL && !contentCanScroll(1) && listener != null) {
                        loading = true;
                        if (loadmoreView instanceof TextView) {
                            ((TextView) loadmoreView).setText("正在加载...");
                        }
                        listener.onLoadMore(this);
                    }
                }
                pulled = 0;
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /** whether the content (every child but the header and the load-more view) can still scroll that way */
    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != loadmoreView && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }
}
