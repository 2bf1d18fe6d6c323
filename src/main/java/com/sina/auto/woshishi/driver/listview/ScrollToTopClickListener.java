/*
 * A click handler that jumps the wrapped adapter view back to its first item with setSelection(0).
 * Views that are neither a ListView nor a GridView are left as they are.
 */
package com.sina.auto.woshishi.driver.listview;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

/**
 * listview滚动到顶部点击项的监听
 * 
 */
class ScrollToTopClickListener implements View.OnClickListener {

	final PullToRefreshAdapterViewBase refreshView;

	ScrollToTopClickListener(PullToRefreshAdapterViewBase adapterViewBase) {
		refreshView = adapterViewBase;
	}

	public void onClick(View view) {
		// GridView does not extend ListView, so each type needs its own check and cast.
		if ((refreshView.refreshableView instanceof ListView)) {
			((ListView) refreshView.refreshableView).setSelection(0);
		} else if (refreshView.refreshableView instanceof GridView) {
			((GridView) refreshView.refreshableView).setSelection(0);
		}
	}
}
