/*
 * Callback for a tap that PicViewPager recognises as a single touch.
 */
package com.sina.auto.woshishi.driver.view;

public interface OnSingleTouchListener {
    void onSingleTouch();
}
