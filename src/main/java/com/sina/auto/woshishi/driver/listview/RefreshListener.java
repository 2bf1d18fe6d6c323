/*
 * A single-method callback; code that detects the pull-down calls onRefresh on it.
 */
package com.sina.auto.woshishi.driver.listview;

/**
 * 下拉到顶部的监听
 * 
 */
public abstract interface RefreshListener {
	public abstract void onRefresh();
}
