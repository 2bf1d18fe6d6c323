/*
 * Displayer whose show body is empty, so displaying through it puts nothing on screen.
 */
package com.sina.push.spns.event;

import android.content.Context;

/**
 * Toast展示管理器
 *
 */
public class ToastDisplayer extends BaseDisplayer {
	
	private Context context2 = null;

	public ToastDisplayer(Context context) {
		super(context);
	}
	
	@Override
	protected void show() {

	}

}
