/*
 * Lists the driver's pending orders in a pull-to-refresh list. onCreate builds the views, attaches
 * the listeners, then requests the orders and shows a loading dialog. The response goes to the
 * PendingOrderListHandler set in initViews. showOrders switches between the list and an
 * empty-state tip based on the page it receives.
 */
package com.sina.auto.woshishi.driver.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.auto.woshishi.driver.BaseActivity;
import com.sina.auto.woshishi.driver.R;
import com.sina.auto.woshishi.driver.adapter.OrderListAdapter;
import com.sina.auto.woshishi.driver.api.PendingOrdersApi;
import com.sina.auto.woshishi.driver.listview.PullToRefreshListView;
import com.sina.auto.woshishi.driver.model.OrderItem;
import com.sina.auto.woshishi.driver.model.OrderPage;

import java.util.ArrayList;
import java.util.List;

public class PendingOrderActivity extends BaseActivity {
	private ImageView backImg;
	TextView emptyTipTv;
	
	PullToRefreshListView refreshListView;
    ListView orderListView;
    private OrderListAdapter orderAdapter;
    /**
     * Backing list handed to the adapter when it is built.
     */
    List<OrderItem> orders = new ArrayList<OrderItem>();
    /**
     * Passed to OrderListAdapter as its list type; nothing here changes it.
     */
    private int listType = 1;

    PendingOrdersApi pendingOrdersApi;
    
    public void showOrders(OrderPage pageData){
    	// A null page and a page with a null or empty order list both show the tip and hide the
    	// list, so the list is visible only when at least one order came back.
    	if(pageData != null){
    		if(pageData.orders == null || pageData.orders.size() ==0){
    			emptyTipTv.setVisibility(View.VISIBLE);
    			orderListView.setVisibility(View.GONE);
    		}else{
    			emptyTipTv.setVisibility(View.GONE);
    			orderListView.setVisibility(View.VISIBLE);
    			// The adapter receives the page's list, and notifyDataSetChanged redraws the rows.
    			orderAdapter.setOrders(pageData.orders);
    			orderAdapter.notifyDataSetChanged();
    		}
    		
    	}else{
    		emptyTipTv.setVisibility(View.VISIBLE);
    		orderListView.setVisibility(View.GONE);
    	}	
    }
    
    protected void initViews() {
    	pendingOrdersApi = new PendingOrdersApi();
    	pendingOrdersApi.setHandler(new PendingOrderListHandler(this));
    	
    	backImg = (ImageView) findViewById(R.id.title_back_img);
    	backImg.setVisibility(View.VISIBLE);
        TextView titleTextView = (TextView) findViewById(R.id.title_tv);
        titleTextView.setText("待处理订单");
        
        refreshListView = (PullToRefreshListView)findViewById(R.id.pendingorders_listview);
        // The ListView inside the pull-to-refresh view is the one that takes the adapter and the
        // item clicks.
        orderListView = refreshListView.getRefreshableView();
        orderAdapter = new OrderListAdapter(PendingOrderActivity.this,orders,listType);
        emptyTipTv = (TextView)findViewById(R.id.pending_tip_tv);
        orderListView.setAdapter(orderAdapter);
    }

    protected void bindListeners() {
        backImg.setOnClickListener(new BackClickListener(this));
        refreshListView.setOnRefreshListener(new PendingOrderRefreshListener(this));
        orderListView.setOnItemClickListener(new OrderItemClickListener(this));
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendingorders);
        initViews();
        bindListeners();
        
        // Requested after bindListeners, so refresh and item clicks are in place before any data
        // arrives.
        pendingOrdersApi.fetchPendingOrders();
        showLoading("正在获取信息,请稍后...", false);
    }
	
}
