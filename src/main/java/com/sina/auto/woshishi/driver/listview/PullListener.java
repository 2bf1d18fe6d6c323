/*
 * A single-method callback; code that detects the pull-up calls onPull on it.
 */
package com.sina.auto.woshishi.driver.listview;

/**
 * 用于通知上拉到底的事件
 * 
 */
public abstract interface PullListener {
	public abstract void onPull();
}
