/*
 * On pull-to-refresh, clears the activity's order list, starts a new pending-order fetch and shows
 * a loading message; PendingOrderListHandler later ends both states when the result arrives.
 */
package com.sina.auto.woshishi.driver.ui;

import com.sina.auto.woshishi.driver.listview.RefreshListener;

class PendingOrderRefreshListener implements RefreshListener {
	final PendingOrderActivity activity;
	
	PendingOrderRefreshListener(PendingOrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		activity.orders.clear();
		activity.pendingOrdersApi.fetchPendingOrders();
		activity.showLoading("正在获取信息,请稍后...",false);
	}
}
