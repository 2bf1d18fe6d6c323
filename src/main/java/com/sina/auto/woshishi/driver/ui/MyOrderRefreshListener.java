/*
 * Restarts the order list from the first page when the user pulls to refresh.
 */
package com.sina.auto.woshishi.driver.ui;

import com.sina.auto.woshishi.driver.listview.RefreshListener;

class MyOrderRefreshListener implements RefreshListener{
	final MyOrderActivity activity;

	MyOrderRefreshListener(MyOrderActivity activity){
		this.activity = activity;
	}
	@Override
	public void onRefresh() {//刷新
		
		activity.loadedCount = 0;
		activity.orders.clear();
		// Notifying right after clearing empties the visible list at once, before the new data
		// arrives; pageIndex is then reset so the request asks for page 1.
		activity.orderAdapter.notifyDataSetChanged();
		activity.pageIndex = 1;
		activity.orderRequester.getOrderList(activity.pageIndex, activity.pageSize);
		activity.showLoading("正在获取信息,请稍后...", false);
	}

}
