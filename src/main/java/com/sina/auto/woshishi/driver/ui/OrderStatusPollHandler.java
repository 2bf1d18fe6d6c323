/*
 * Handles a status-poll reply for OrderDetailsActivity. On code 101 it compares the status string
 * under "data" with the loaded orderInfo.status. A changed status triggers a full detail re-fetch,
 * and an unchanged one only refreshes the UI. An empty status restarts the countdown.
 */
package com.sina.auto.woshishi.driver.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class OrderStatusPollHandler extends Handler {
	private WeakReference<OrderDetailsActivity> activityRef;
	public OrderStatusPollHandler(OrderDetailsActivity activity) {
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
			String status = msg.getData().getString("data");
			Log.i("cxl", "status :" + status);
			if (!TextUtils.isEmpty(status)) {
				// Requires orderInfo to have been loaded by an earlier detail fetch. Example:
				// loaded status "2" and polled status "3" lead to requestOrderDetail.
				if (!status.equals(activity.orderInfo.status)) {
					activity.requestOrderDetail();
				}else {
					activity.updateUiForStatus(status);
				}
			}else {
				// An empty or null status resets countdownSeconds to 60 and sends message 0, so
				// countdownHandler starts counting down again.
				activity.countdownSeconds = 60;
				activity.countdownHandler.sendEmptyMessage(0);
			}
		}else {
			activity.dismissLoading();
			Toast.makeText(activity, msg.getData().getString("ERRORMSG"), Toast.LENGTH_SHORT).show(); 
		}
		super.handleMessage(msg);
	}
}
