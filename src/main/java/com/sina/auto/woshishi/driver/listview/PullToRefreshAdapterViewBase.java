/*
 * Adds empty-view placement and a top-of-list pull test to the pull-to-refresh layout. The empty
 * view sits beside the list inside this layout, and the list itself is told about it.
 */
package com.sina.auto.woshishi.driver.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;

/**
 * 列表类的下拉刷新布局：列表在顶部时可下拉，空view放在列表的位置
 * 
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends
		PullToRefreshBase<T> {

	private View emptyView;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The list shows either itself or this view, whichever its adapter calls for.
	 */
	public final void setEmptyView(View newEmptyView) {
		if (emptyView != null) {
			// The old empty view is detached from this layout before it is replaced.
			removeView(emptyView);
		}
		if (newEmptyView != null) {
			ViewParent parent = newEmptyView.getParent();
			// A view can have only one parent, so it leaves its old parent before addView.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(newEmptyView);
			}
			// Height 0 with weight 1 lets it share the space below the header with the list.
			addView(newEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		}
		((EmptyViewAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
		emptyView = newEmptyView;
	}

	@Override
	protected boolean isReadyForPull() {
		View first = refreshableView.getChildAt(0);
		// An empty list counts as ready. Otherwise row 0 must be the first visible row and start
		// at or below the list's top; a top of -5 means the list is scrolled, so it is not ready.
		return first == null || (refreshableView.getFirstVisiblePosition() == 0
				&& first.getTop() >= 0);
	}
}
