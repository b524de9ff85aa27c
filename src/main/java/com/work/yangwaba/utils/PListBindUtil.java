/*
 * Merges one fetched page into a PullToRefreshGridView's list and adapter, sets which pull
 * directions stay enabled, and ends the refresh indicator.
 */
package com.work.yangwaba.utils;

import com.evnovik.pulltorefresh.PullToRefreshBase;
import com.evnovik.pulltorefresh.PullToRefreshGridView;
import com.work.yangwaba.adapter.baseadapter.QuickAdapter;

import java.util.List;

/**
 * PListBindUtil 绑定 PullToRefreshGridView 的列表 泛型编程（XListBindUtil 的孪生）
 */
public class PListBindUtil<T, LV extends PullToRefreshGridView, BA extends QuickAdapter> {
	/**
	 * 绑定list
	 */
	public void bindList(LV lv, List<T> list, BA adapter, int page, int pageSize, List<T> dataList) {
		if (lv == null) {
			return;
		}
		// Page 1 replaces the previous contents, so a refresh does not repeat rows.
		if (page == 1 && list.size() > 0) {
			list.clear();
			adapter.clear();
		}
		if (dataList != null && dataList.size() > 0) {
			// A full page, such as 10 rows with pageSize 10, keeps pull-up enabled; a shorter page
			// is taken as the last one and leaves only pull-down.
			if (dataList.size() >= pageSize) {     //如果大于等于pageSize说明是还有下一页
				lv.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			list.addAll(dataList);
			adapter.addAll(dataList);
		} else if (list.size() > 0) {
			lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			lv.setMode(PullToRefreshBase.Mode.BOTH);
		}
		// Reached on every path except a null view, so the indicator stops after each bind.
		lv.onRefreshComplete();
	}
}
