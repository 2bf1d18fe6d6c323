/*
 * Closes the order list screen when the back control is clicked, returning to the screen that
 * started it.
 */
package com.sina.auto.woshishi.driver.ui;

import android.view.View;
import android.view.View.OnClickListener;

class MyOrderBackListener implements OnClickListener{
	final MyOrderActivity activity;

	MyOrderBackListener(MyOrderActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
