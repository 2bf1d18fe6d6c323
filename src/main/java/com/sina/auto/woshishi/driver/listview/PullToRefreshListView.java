/*
 * Builds the refreshable view as an InnerListView that receives this layout and its XML
 * attributes. Pull readiness and the empty view come from PullToRefreshAdapterViewBase.
 */
package com.sina.auto.woshishi.driver.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 下拉刷新的list view
 * 
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InnerListView(this, context, attrs);
		// The inner list takes the layout's attributes but not the wrapper's id.
		listView.setId(android.R.id.list);
		return listView;
	}
}
