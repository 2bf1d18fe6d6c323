/*
 * Uses an InnerExpandableListView, built with this layout and its attributes, as the refreshable
 * view. The id android.R.id.list lets lookups by the standard list id find it.
 */
package com.sina.auto.woshishi.driver.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的可展开list view
 * 
 */
public class PullToRefreshExpandableListView extends
		PullToRefreshAdapterViewBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
		ExpandableListView listView = new InnerExpandableListView(this, context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}
}
