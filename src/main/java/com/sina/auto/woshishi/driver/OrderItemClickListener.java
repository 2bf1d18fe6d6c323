/*
 * Opens OrderDetailsActivity for a tapped order row, passing its order id. The OrderItem is read
 * from the row view's tag, stored under the order-item layout id, rather than from position, which
 * also counts the list header.
 */
package com.sina.auto.woshishi.driver;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sina.auto.woshishi.driver.model.OrderItem;
import com.sina.auto.woshishi.driver.ui.OrderDetailsActivity;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
	
	final MainActivity owner;
	
	OrderItemClickListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderItem curItem = (OrderItem) view
				.getTag(R.layout.layout_order_item);
		Intent intent = new Intent(owner, OrderDetailsActivity.class);
		intent.putExtra(OrderDetailsActivity.ORDER_ID_EXTRA,
				curItem.orderId);
		owner.startActivity(intent);
	}

}
