/*
 * A vertical layout that holds a loading header above a refreshable view. The header is hidden by
 * a negative top padding. Touch handling takes over a downward drag once the child view is at its
 * top, and moves the layout's scroll to reveal the header. Releasing past the header's height
 * switches to refreshing and calls the listener; onRefreshComplete then scrolls back.
 */
package com.sina.auto.woshishi.driver.listview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新布局：头部藏在顶端之外，可刷新的view在下；在顶部下拉超过头部高度松开即刷新
 * 
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * State cycle: PULL_TO_REFRESH, then RELEASE_TO_REFRESH once pulled past the header height,
	 * then REFRESHING after release, then back to PULL_TO_REFRESH when reset.
	 */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	/**
	 * The header moves half as far as the finger.
	 */
	static final float FRICTION = 2.0f;

	T refreshableView;

	private final LoadingHeaderLayout headerLayout;
	private final int headerHeight;
	private final int touchSlop;
	/**
	 * Created on the constructing thread, so smooth scroll steps run on that thread's looper.
	 */
	private final Handler handler = new Handler();
	private SmoothScrollRunnable smoothScrollRunnable;
	private RefreshListener onRefreshListener;

	private int state = PULL_TO_REFRESH;
	private boolean isBeingDragged;
	private float initialMotionY, lastMotionX, lastMotionY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerLayout = new LoadingHeaderLayout(context, 1, "松开立即刷新",
				"下拉可以刷新", "正在刷新...");
		addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// A measure spec of 0 means unspecified, which gives the header its natural height before
		// any layout pass.
		headerLayout.measure(0, 0);
		headerHeight = headerLayout.getMeasuredHeight();
		// 头部放在顶端之外，下拉时才露出
		setPadding(0, -headerHeight, 0, 0);

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * @return true when the refreshable view shows its top, so a pull down moves the header
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(RefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * 刷新结束，头部收回
	 */
	public final void onRefreshComplete() {
		// Calls outside REFRESHING are ignored, so a completion that arrives mid-drag leaves the
		// header where it is.
		if (state == REFRESHING) {
			resetHeader();
		}
	}

	final void setHeaderScroll(int y) {
		scrollTo(0, y);
	}

	private void resetHeader() {
		state = PULL_TO_REFRESH;
		headerLayout.reset();
		smoothScrollTo(0);
	}

	private void smoothScrollTo(int y) {
		// A running animation is stopped first, so two animations never fight over the scroll.
		if (smoothScrollRunnable != null) {
			smoothScrollRunnable.stop();
		}
		if (getScrollY() != y) {
			smoothScrollRunnable = new SmoothScrollRunnable(this, handler, getScrollY(), y);
			handler.post(smoothScrollRunnable);
		}
	}

	private void pullEvent() {
		// Only downward movement counts, halved: the finger 150 px below its start gives -75. With
		// a 60 px header, 75 > 60 switches to RELEASE_TO_REFRESH.
		int newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
		setHeaderScroll(newHeight);
		if (state == PULL_TO_REFRESH && -newHeight > headerHeight) {
			state = RELEASE_TO_REFRESH;
			headerLayout.releaseToRefresh();
		} else if (state == RELEASE_TO_REFRESH && -newHeight <= headerHeight) {
			state = PULL_TO_REFRESH;
			headerLayout.pullToRefresh();
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isBeingDragged = false;
		} else if (action == MotionEvent.ACTION_DOWN) {
			lastMotionX = event.getX();
			lastMotionY = event.getY();
			isBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE && !isBeingDragged
				&& state != REFRESHING && isReadyForPull()) {
			float dy = event.getY() - lastMotionY;
			// The drag starts only after moving down by more than the touch slop, and by more
			// vertically than horizontally, so sideways swipes stay with the child.
			if (dy > touchSlop && dy > Math.abs(event.getX() - lastMotionX)) {
				// 从这里开始拖动头部，列表收到cancel
				initialMotionY = lastMotionY = event.getY();
				isBeingDragged = true;
				if (smoothScrollRunnable != null) {
					smoothScrollRunnable.stop();
				}
			}
		}
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// 没有子view接手触摸时（列表为空或隐藏），拖动从这里开始
		if (!isBeingDragged && !onInterceptTouchEvent(event)) {
			// Consuming ACTION_DOWN when ready makes the following moves arrive here, where the
			// intercept logic can start a drag.
			return event.getAction() == MotionEvent.ACTION_DOWN && isReadyForPull();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			lastMotionY = event.getY();
			pullEvent();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isBeingDragged = false;
			// Without a listener, a release past the threshold just resets the header.
			if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
				state = REFRESHING;
				headerLayout.refreshing();
				// The scroll is held at -headerHeight, so the whole header stays visible until
				// onRefreshComplete.
				smoothScrollTo(-headerHeight);
				onRefreshListener.onRefresh();
			} else {
				resetHeader();
			}
			break;
		}
		return true;
	}
}
