/*
 * Paged list of the user's orders. onCreate builds the views and requests page 1 of 20.
 * onOrdersLoaded appends each returned page to orders, a list shared with the adapter. It also
 * advances pageIndex, adds to loadedCount and updates the total. A footer offers "load more" while
 * fewer orders than the total are loaded and is hidden once all are in. A null or empty page shows
 * the tip text and hides the list.
 */
package com.sina.auto.woshishi.driver.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.auto.woshishi.driver.BaseActivity;
import com.sina.auto.woshishi.driver.R;
import com.sina.auto.woshishi.driver.adapter.OrderListAdapter;
import com.sina.auto.woshishi.driver.api.GetOrderListApi;
import com.sina.auto.woshishi.driver.listview.PullToRefreshListView;
import com.sina.auto.woshishi.driver.model.OrderItem;
import com.sina.auto.woshishi.driver.model.OrderPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表页面
 * 
 */
public class MyOrderActivity extends BaseActivity {

	private ImageView backImage;
	TextView tipText;
	PullToRefreshListView refreshListView;
	private ListView listView;
	OrderListAdapter orderAdapter;
	GetOrderListApi orderRequester;

	TextView loadMoreText;
	private View footerView;
	/**
	 * The adapter gets this same list instance, so appending here and calling notifyDataSetChanged
	 * refreshes the rows.
	 */
	List<OrderItem> orders = new ArrayList<OrderItem>();
	/**
	 * List type passed to the adapter; any type but 1 shows each order's status.
	 */
	private int listType = 2;
	int pageSize = 20; // 列表页大小
	int loadedCount = 0; // 已加载的数量
	int totalCount; // 总数量
	int pageIndex = 1; // 当前页数，页数从1开始

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);

		initViews();
		initListeners();

		// The request is made before showLoading. The loading dialog is not shown as cancellable,
		// because of the false argument.
		orderRequester.getOrderList(pageIndex, pageSize);
		showLoading("正在获取信息,请稍后...", false);
	}

	/**
	 * 显示加载结果
	 * 
	 * @param orderPage
	 */
	public void onOrdersLoaded(OrderPage orderPage) {
		// A null or empty page hides the whole list, including rows loaded earlier.
		if (orderPage != null) {
			if (orderPage != null && orderPage.orders != null
					&& orderPage.orders.size() != 0) {
				orders.addAll(orderPage.orders);
				tipText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				orderAdapter.setOrders(orders);
				orderAdapter.notifyDataSetChanged();

				// pageIndex moves forward only after a non-empty page, so the next request asks
				// for the page that follows.
				pageIndex++;
				loadedCount += orderPage.orders.size();
				totalCount = orderPage.total;

				// Example with a total of 45 and pages of 20: after page 1, 20 < 45 and the footer
				// shows; after page 3, 45 is not below 45 and the footer is hidden.
				if (loadedCount < orderPage.total) {
					loadMoreText.setText("点击加载更多");
					footerView.setVisibility(View.VISIBLE);
				} else {
					loadMoreText.setText("没有更多了哦");
					// 已全部获取，去掉footerview
					footerView.setVisibility(View.GONE);
				}
			} else {
				tipText.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		} else {
			tipText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@SuppressLint("InflateParams")
	protected void initViews() {
		orderRequester = new GetOrderListApi();
		orderRequester.setHandler(new MyOrderResultHandler(this));

		backImage = (ImageView) findViewById(R.id.title_back_img);
		backImage.setVisibility(View.VISIBLE);

		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText("我的订单");

		refreshListView = (PullToRefreshListView) findViewById(R.id.order_listview);
		// The inner ListView that the pull-to-refresh wrapper hosts. The footer and adapter are
		// attached to it.
		listView = refreshListView.getRefreshableView();
		footerView = getLayoutInflater().inflate(R.layout.listview_footer, null);
		loadMoreText = (TextView) footerView.findViewById(R.id.load_more);
		// The footer is added before setAdapter. Older Android versions do not allow adding one
		// afterwards.
		listView.addFooterView(footerView);
		// 先隐藏footer
		footerView.setVisibility(View.GONE);
		// A listType of 2 makes the adapter show each order's status.
		orderAdapter = new OrderListAdapter(this, orders, listType);
		listView.setAdapter(orderAdapter);

		tipText = (TextView) findViewById(R.id.order_tip_tv);

	}

	protected void initListeners() {
		refreshListView
				.setOnRefreshListener(new MyOrderRefreshListener(this));
		// The footer as a whole is the click target for loading the next page.
		footerView.setOnClickListener(new MyOrderLoadMoreListener(this));
		backImage.setOnClickListener(new MyOrderBackListener(this));
		listView.setOnItemClickListener(new MyOrderItemClickListener(this));
	}

}
