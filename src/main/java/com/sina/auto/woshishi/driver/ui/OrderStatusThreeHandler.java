/*
 * Handles the reply to a status-change request for OrderDetailsActivity. Code 101 re-fetches the
 * order detail and calls LocationHelper.requestLocation with the order id and "3". Any other code
 * toasts the ERRORMSG text.
 */
package com.sina.auto.woshishi.driver.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sina.auto.woshishi.driver.utils.LocationHelper;

import java.lang.ref.WeakReference;

class OrderStatusThreeHandler extends Handler {
	private WeakReference<OrderDetailsActivity> activityRef;
	public OrderStatusThreeHandler(OrderDetailsActivity activity) {
		activityRef = new WeakReference<OrderDetailsActivity>(activity);
	}
	@Override
	public void handleMessage(Message msg) {
		OrderDetailsActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		activity.dismissLoading();
		if (msg.what == 101) {// succ
			activity.requestOrderDetail();
			// Reads activity.orderId, so that field must already be set when this reply arrives.
			LocationHelper.requestLocation(activity.orderId, "3");
		}else {
			activity.dismissLoading();
			Toast.makeText(activity, msg.getData().getString("ERRORMSG"), Toast.LENGTH_SHORT).show(); 
		}
		super.handleMessage(msg);
	}
}
