/*
 * Moves the pull-to-refresh header from one scroll offset to another over about 190 ms. It reposts
 * itself on the given Handler every 16 ms until the target is reached or stop is called.
 */
package com.sina.auto.woshishi.driver.listview;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * 顺滑滚动 对象
 * 
 */
final class SmoothScrollRunnable implements Runnable {

	private boolean mContinueRunning;

	private long mStartTime;

	private int mCurrentY;

	private final Handler mHandler;

	private final Interpolator mInterpolator;

	private final int mScrollFromY;

	private final int mScrollToY;

	final PullToRefreshBase mPullToRefreshBase;

	public SmoothScrollRunnable(PullToRefreshBase pullToRefreshBase,
			Handler handler, int scrollFromY, int scrollToY) {
		mPullToRefreshBase = pullToRefreshBase;
		mContinueRunning = true;
		mStartTime = -1L;
		mCurrentY = -1;
		mHandler = handler;
		mScrollFromY = scrollFromY;
		mScrollToY = scrollToY;
		mInterpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Clearing the flag stops a run that is in progress from reposting. removeCallbacks drops a
	 * run that is already queued.
	 */
	public void stop() {
		mContinueRunning = false;
		mHandler.removeCallbacks(this);
	}

	public void run() {
		// 滚动开始时，记录开始时间
		if (mStartTime == -1) {
			// The first pass only records the clock. The header moves from the second pass on.
			mStartTime = System.currentTimeMillis();
			// 如果滚动已开始，计算y轴，设置滚动的位置
		} else {
			// Maps the elapsed time onto 0 to 1000 over 190 ms. For example, 95 ms elapsed gives
			// 1000*95/190 = 500, the halfway point.
			long normalizedTime = 1000L * (System.currentTimeMillis() - mStartTime) / 190L;
			// Capping at 1000 makes the interpolation reach exactly 1 once 190 ms have passed.
			// mCurrentY then equals mScrollToY and the loop ends.
			normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0L);

			// Example: going from -100 to 0 at an interpolation of 0.5 gives deltaY =
			// round(-100*0.5) = -50, so mCurrentY = -100 - (-50) = -50.
			int deltaY = Math.round((mScrollFromY - mScrollToY) * 
					mInterpolator.getInterpolation(normalizedTime / 1000F));
			mCurrentY = mScrollFromY - deltaY;
			mPullToRefreshBase.setHeaderScroll(mCurrentY);
		}
		// 如果仍需滚动，则再次滚动
		if ((mContinueRunning) && (mScrollToY != mCurrentY))
			mHandler.postDelayed(this, 16L);
	}
}
