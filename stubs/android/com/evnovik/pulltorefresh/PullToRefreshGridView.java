// Stand-in for com.evnovik.pulltorefresh.PullToRefreshGridView (the pull-to-refresh library, not served): a GridView
// (with the XML's grid attributes) inside PullToRefreshBase.
package com.evnovik.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.evnovik.pulltorefresh.internal.EmptyViewMethodAccessor;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> implements EmptyViewMethodAccessor {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        return new GridView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView g = refreshableView;
        return g.getChildCount() == 0 || g.getFirstVisiblePosition() == 0 && g.getChildAt(0).getTop() >= g.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView g = refreshableView;
        int n = g.getChildCount();
        return n == 0 || g.getLastVisiblePosition() == g.getCount() - 1
                && g.getChildAt(n - 1).getBottom() <= g.getHeight() - g.getPaddingBottom();
    }

    /**
     * Hands the empty view straight to the GridView; the library first adds it to its own layout,
     * so here it must already be placed.
     */
    @Override
    public void setEmptyView(View emptyView) {
        refreshableView.setEmptyView(emptyView);
    }

    @Override
    public void setEmptyViewInternal(View emptyView) {
        refreshableView.setEmptyView(emptyView);
    }
}
