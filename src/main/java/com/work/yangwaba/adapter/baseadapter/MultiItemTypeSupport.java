/*
 * Contract for an adapter showing rows with differing layouts per position.
 */
package com.work.yangwaba.adapter.baseadapter;

public interface MultiItemTypeSupport<T> {
  int getLayoutId(int position, T item);

  int getViewTypeCount();

  int getItemViewType(int position, T item);
}
