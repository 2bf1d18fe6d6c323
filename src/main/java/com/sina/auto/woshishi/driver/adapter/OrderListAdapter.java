/*
 * Supplies list rows for orders: each row is inflated from layout_order_item once and its child
 * views are cached in a ViewHolder stored as the view's tag, so recycled rows skip the lookups.
 * getView fills time, address, machine and order id. When type is 1 the status label is hidden;
 * otherwise the order's status code picks the label text, its background and whether the finish
 * image shows. setOrders only swaps the list reference, so the list shows the change only after
 * notifyDataSetChanged is called.
 */
package com.sina.auto.woshishi.driver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.auto.woshishi.driver.R;
import com.sina.auto.woshishi.driver.model.OrderItem;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<OrderItem> orders;
	/**
	 * Type 1 hides the status label; any other value shows it.
	 */
	private int type;

	public OrderListAdapter(Context context, List<OrderItem> orders, int type) {
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.type = type;
	}
	
	public void setOrders(List<OrderItem> orders) {
		this.orders = orders;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never asked for a row of it.
		return (orders == null) ? 0 : orders.size();
	}

	@Override
	public Object getItem(int position) {
		return (orders == null) ? null : orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when the list is replaced or reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The list is read without a null check here; getCount returning zero for a null list
		// keeps this from being reached.
		OrderItem order = orders.get(position);
		ViewHolder vh = null;
		if (view == null) {
			vh = new ViewHolder();
			// Passing null as parent is why the InflateParams lint warning is suppressed above.
			view = inflater.inflate(R.layout.layout_order_item, null);
			vh.finishImage = (ImageView) view
					.findViewById(R.id.order_item_finish_img);
			vh.statusView = (TextView) view
					.findViewById(R.id.order_item_status_tv);
			vh.timeView = (TextView) view
					.findViewById(R.id.order_item_time_tv);
			vh.placeView = (TextView) view
					.findViewById(R.id.order_item_place_tv);
			vh.modelsView = (TextView) view
					.findViewById(R.id.order_item_models_tv);
			vh.orderIdView = (TextView) view
					.findViewById(R.id.order_item_orderid_tv);
			// The holder goes in the plain tag, and a recycled view hands it back in the else
			// branch below.
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		vh.timeView.setText(order.dateStr + " " + order.timeField);
		vh.placeView.setText(order.address);
		vh.modelsView.setText(order.machine);
		vh.orderIdView.setText(order.orderId);
		// Reset on every bind, because a recycled row may still show the image from an earlier
		// order; only status 13 turns it back on.
		vh.finishImage.setVisibility(View.GONE);
		
		if (type == 1) {
			vh.statusView.setVisibility(View.GONE);
		} else {
			// Status is compared as a string and must not be null, since equals is called on it.
			if (order.status.equals("10")) { // 10：待接驾
				vh.statusView.setBackgroundResource(R.drawable.bg_orders_status_red_img);
				vh.statusView.setText("待接驾");
			} else if (order.status.equals("11")) {// 11：途中
				vh.statusView.setBackgroundResource(R.drawable.bg_orders_status_red_img);
				vh.statusView.setText("途中");
			} else if (order.status.equals("12")) { // 12：试驾中
				vh.statusView.setBackgroundResource(R.drawable.bg_orders_status_red_img);
				vh.statusView.setText("试驾中");
			} else if (order.status.equals("13")) { // 13：已完成
				vh.statusView.setBackgroundResource(R.drawable.bg_orders_status_black_img);
				vh.statusView.setText("已完成");
				vh.finishImage.setVisibility(View.VISIBLE);
			} else if (order.status.equals("14") || order.status.equals("15")
					|| order.status.equals("16") || order.status.equals("4")
					|| order.status.equals("7")) {
				// Five different codes share the grey background and the same label.
				vh.statusView.setBackgroundResource(R.drawable.bg_orders_status_grey_img);
				vh.statusView.setText("已取消");
			} else if (order.status.equals("8")) {
				vh.statusView.setBackgroundResource(R.drawable.bg_orders_status_grey_img);
				vh.statusView.setText("爽约");
			} else if (order.status.equals("17")) {
				vh.statusView.setBackgroundResource(R.drawable.bg_orders_status_grey_img);
				vh.statusView.setText("订单关闭");
			} else {  // a status none of these: a reused row keeps no earlier status
				vh.statusView.setBackgroundResource(0);
				vh.statusView.setText("");
			}
		}

		// The keyed tag holds the OrderItem apart from the ViewHolder tag, so code holding only
		// the row view can read it back with getTag(R.layout.layout_order_item).
		view.setTag(R.layout.layout_order_item, order);
		return view;
	}
}
