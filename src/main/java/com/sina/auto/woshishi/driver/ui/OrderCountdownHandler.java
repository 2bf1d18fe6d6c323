/*
 * Counts down once per second and, when the count runs out, asks the server for the current status
 * of OrderDetailsActivity's order.
 */
package com.sina.auto.woshishi.driver.ui;

import android.os.Handler;
import android.os.Message;

class OrderCountdownHandler extends Handler{
	final OrderDetailsActivity activity;

	OrderCountdownHandler(OrderDetailsActivity activity) {
        this.activity = activity;
    }

	@Override
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Started at 60, it waits about 59 seconds before querying; after the query it schedules
        // nothing, so the next cycle starts only when updateUiForStatus sends a new message.
        if (activity.countdownSeconds > 1) {
            activity.countdownSeconds--;
            activity.countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
        	activity.countdownSeconds = 60;
        	activity.orderStatusApi.queryStatus(activity.orderId);
        }
	}
}
