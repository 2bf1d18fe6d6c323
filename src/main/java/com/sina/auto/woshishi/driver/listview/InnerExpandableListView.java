/*
 * An ExpandableListView that sends setEmptyView calls on to its owning
 * PullToRefreshExpandableListView. setEmptyViewInternal is the one path that still runs the base
 * list's own empty-view handling. getContextMenuInfo is made public here.
 */
package com.sina.auto.woshishi.driver.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 自定义可展开的list view
 * 
 */
class InnerExpandableListView extends ExpandableListView implements
		EmptyViewAccessor {

	final PullToRefreshExpandableListView pullToRefreshView;

	public InnerExpandableListView(
			PullToRefreshExpandableListView view,
			Context context, AttributeSet attrs) {
		super(context, attrs);
		pullToRefreshView = view;
	}

	/**
	 * Calls the superclass directly. This skips the override below, so the owner can attach the
	 * view without the call looping back to itself.
	 */
	public void setEmptyViewInternal(View view) {
		super.setEmptyView(view);
	}

	public ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}

	/**
	 * Passes the call to the pull-to-refresh owner instead of setting the empty view on this list.
	 */
	public void setEmptyView(View view) {
		pullToRefreshView.setEmptyView(view);
	}
}
