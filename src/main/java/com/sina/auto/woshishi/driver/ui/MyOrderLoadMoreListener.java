/*
 * Requests the next page of orders when the load-more footer is clicked.
 */
package com.sina.auto.woshishi.driver.ui;

import android.view.View;
import android.view.View.OnClickListener;

class MyOrderLoadMoreListener implements OnClickListener{
	final MyOrderActivity activity;

	MyOrderLoadMoreListener(MyOrderActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// With 20 of 45 orders loaded a click requests pageIndex; at 45 of 45 the click does
		// nothing. This listener never advances pageIndex itself.
		if (activity.loadedCount < activity.totalCount) {
			activity.orderRequester.getOrderList(activity.pageIndex,activity.pageSize);
			activity.showLoading("正在获取信息,请稍后...", false);
			activity.loadMoreText.setText("加载中...");
		}
	}

}
