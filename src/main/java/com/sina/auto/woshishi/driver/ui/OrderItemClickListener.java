/*
 * Opens OrderDetailsActivity for the tapped row of the pending-order list and passes that row's
 * orderId under ORDER_ID_EXTRA.
 */
package com.sina.auto.woshishi.driver.ui;

import android.content.Intent;
import android.view.View;

import com.sina.auto.woshishi.driver.R;
import com.sina.auto.woshishi.driver.model.OrderItem;

class OrderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final PendingOrderActivity activity;
	
	OrderItemClickListener(PendingOrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		// The OrderItem is read from the view tag keyed by the layout id, so the adapter must set
		// that tag on every row; position and id are not used.
		OrderItem order = (OrderItem) view.getTag(R.layout.layout_order_item);
		
		Intent intent = new Intent(activity,OrderDetailsActivity.class);
		intent.putExtra(OrderDetailsActivity.ORDER_ID_EXTRA, order.orderId);
		activity.startActivity(intent);
	}
}
