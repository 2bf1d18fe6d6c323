/*
 * Implemented by the inner list, so setEmptyView can pass it a new view or null.
 */
package com.sina.auto.woshishi.driver.listview;

import android.view.View;

/**
 * 内部列表的空view入口，供下拉刷新布局绕过列表的重定向
 * 
 */
interface EmptyViewAccessor {
	void setEmptyViewInternal(View view);
}
