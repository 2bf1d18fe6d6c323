/*
 * A ViewPager that takes every touch itself, reports taps to an OnSingleTouchListener, and decides
 * on each move whether the parent may take over the gesture. onTouchEvent records the down point
 * and compares each later point with it. It either consumes a tap or passes the event on to
 * ViewPager's own paging.
 */
package com.sina.auto.woshishi.driver.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PicViewPager extends ViewPager {

    PointF downPoint = new PointF();
    PointF upPoint = new PointF();
    OnSingleTouchListener singleTouchListener;

    public PicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicViewPager(Context context) {
        super(context);
    }

    public void dispatchSingleTouch() {
        if (singleTouchListener != null) {
            singleTouchListener.onSingleTouch();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true sends every gesture to onTouchEvent here, even ones that start over child
        // views, so taps are detected by the pager.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consumed = false;
        boolean handled;
        if (getAdapter() == null) {
            handled = false;
        } else {
            int pageCount = getAdapter().getCount();
            upPoint.x = event.getX();
            upPoint.y = event.getY();
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                // The parent is blocked at the start of every gesture; later moves may release it.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Middle pages always keep the swipe. At an edge the pager keeps only a swipe back
                // into its range: on the last page a rightward finger move (up.x > down.x) is kept
                // and a leftward one goes to the parent. The first page is the mirror case, and a
                // single page always lets the parent have it.
                if (getCurrentItem() > 0 && getCurrentItem() < pageCount - 1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (pageCount > 1) {
                    if ((getCurrentItem() == pageCount - 1) && (upPoint.x > downPoint.x)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if ((getCurrentItem() == 0) && (upPoint.x < downPoint.x)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // A tap has moved under 10 px on both axes, e.g. down (100,200) and up (106,195).
                // It is consumed so ViewPager does not also treat the up as a drag end.
                if ((Math.abs(downPoint.x - upPoint.x) < 10) && (Math.abs(downPoint.y - upPoint.y) < 10)) {
                    dispatchSingleTouch();
                    consumed = true;
                }
            }
            handled = consumed || super.onTouchEvent(event);
        }
        return handled;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        singleTouchListener = listener;
    }
}
