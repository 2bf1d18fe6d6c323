/*
 * Handles the result of a pending-order fetch for PendingOrderActivity. It first ends both the
 * pull-to-refresh and the loading states. Code 101 passes the OrderPage under "data" to
 * showOrders. Any other code hides the list, decides whether to show the empty tip and toasts
 * ERRORMSG.
 */
package com.sina.auto.woshishi.driver.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sina.auto.woshishi.driver.model.OrderPage;

import java.lang.ref.WeakReference;

class PendingOrderListHandler extends Handler {
	private WeakReference<PendingOrderActivity> activityRef;

	public PendingOrderListHandler(PendingOrderActivity activity) {
		activityRef = new WeakReference<PendingOrderActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		PendingOrderActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		// This runs before the branch, so the refresh spinner also stops on failure.
		activity.refreshListView.onRefreshComplete();

		activity.dismissLoading();

		if (msg.what == 101) {// succ
			activity.showOrders((OrderPage) msg.getData().getSerializable(
					"data"));
		} else {
			// When the error text contains this fixed phrase the empty tip stays hidden, and
			// otherwise it is shown. ERRORMSG must be present, because contains is called on it
			// directly.
			if(msg.getData().getString("ERRORMSG").contains("网络不可用")){
				activity.emptyTipTv.setVisibility(View.GONE);
			}else{
				activity.emptyTipTv.setVisibility(View.VISIBLE);
			}
			activity.orderListView.setVisibility(View.GONE);
			activity.dismissLoading();
			Toast.makeText(activity, msg.getData().getString("ERRORMSG"),
					Toast.LENGTH_SHORT).show();
		}
		super.handleMessage(msg);
	}
}
