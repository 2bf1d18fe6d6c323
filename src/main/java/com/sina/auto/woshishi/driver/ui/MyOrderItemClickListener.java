/*
 * Opens the details screen for the tapped row of the order list.
 */
package com.sina.auto.woshishi.driver.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.sina.auto.woshishi.driver.R;
import com.sina.auto.woshishi.driver.model.OrderItem;

class MyOrderItemClickListener implements OnItemClickListener{
	final MyOrderActivity activity;

	MyOrderItemClickListener(MyOrderActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The order is read from the row view's tag stored under the layout id as key, not from
		// the position; a row without that tag gives null and the next line throws.
		OrderItem order = (OrderItem) view.getTag(R.layout.layout_order_item);
		
		Intent intent = new Intent(activity,
				OrderDetailsActivity.class);
		// OrderDetailsActivity reads this extra in its onCreate to know which order to load.
		intent.putExtra(OrderDetailsActivity.ORDER_ID_EXTRA, order.orderId);
		activity.startActivity(intent);
	}

}
