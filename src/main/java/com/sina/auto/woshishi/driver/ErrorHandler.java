/*
 * Ends the refresh and hides the loading dialog, then hands the OrderPage from "data" to
 * updateOrderView when what is 101. On any other what, updateOrderView gets null before the error
 * text is shown.
 */
package com.sina.auto.woshishi.driver;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sina.auto.woshishi.driver.model.OrderPage;

/**
 * Receives the pending orders from PendingOrdersApi; a failure shows its message.
 */
class ErrorHandler extends Handler {
	
	final MainActivity owner;

	ErrorHandler(MainActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.refreshListView.onRefreshComplete();
		owner.dismissLoading();
		if (msg.what == 101) {
			// If the bundle has no "data", this cast yields null and updateOrderView receives
			// null.
			owner.updateOrderView((OrderPage) msg.getData().getSerializable("data"));
		} else {
			owner.updateOrderView(null);
			Toast.makeText(owner, msg.getData().getString("ERRORMSG"), Toast.LENGTH_SHORT).show();
		}
	}

}
