package com.evnovik.pulltorefresh.internal;

import android.view.View;

/**
 * Allows classes to put EmptyViews into adapter views.
 */
public interface EmptyViewMethodAccessor {

    /**
     * Calls setEmptyView on the supported AdapterView type with the {@code emptyView} you specify.
     *
     * @param emptyView The View to display when the list is empty
     */
    void setEmptyView(View emptyView);

    /**
     * Sets the empty View directly on the target view.
     *
     * @param emptyView The View to display when the list is empty
     */
    void setEmptyViewInternal(View emptyView);
}
