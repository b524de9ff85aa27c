/*
 * Merges one page of fetched items into both a backing list and an adapter, then sets whether the
 * XListView may load more and ends its refresh and load-more animations.
 */
package com.work.yangwaba.utils;

import com.work.yangwaba.adapter.baseadapter.QuickAdapter;

import java.util.List;

import zuo.biao.library.ui.xlistview.XListView;

/**
 * XListBindUtil 绑定list 泛型编程
 */
public class XListBindUtil<T, LV extends XListView, BA extends QuickAdapter> {
	/**
	 * 绑定list
	 */
	public void bindList(LV lv,List<T> list,BA adapter,int page, int pageSize,List<T> dataList){
		if(lv == null){
			return;
		}
		// Page 1 is a fresh load, so earlier items are dropped from both list and adapter before
		// the new ones are added.
		if (page == 1 && list.size() > 0){
			list.clear();
			adapter.clear();
		}
		if(dataList != null && dataList.size() > 0){
			if(dataList.size() >= pageSize){     //如果大于等于pageSize说明是还有下一页
				lv.setPullLoadEnable(true);
			}else{
				lv.setPullLoadEnable(false);
			}
			list.addAll(dataList);
			adapter.addAll(dataList);
		}else{
			lv.setPullRefreshEnable(true);
			if(list.size() > 0){
				lv.setPullLoadEnable(false);
			}else{
				lv.setPullLoadEnable(true);
			}
		}
		lv.setRefreshTime("刚刚");
		lv.stopRefresh();
		lv.stopLoadMore();
	}
}
