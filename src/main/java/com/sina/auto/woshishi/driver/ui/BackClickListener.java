/*
 * Click listener that closes the PendingOrderActivity it was built with by calling finish,
 * whichever view was clicked.
 */
package com.sina.auto.woshishi.driver.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final PendingOrderActivity activity;
	
	BackClickListener(PendingOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
