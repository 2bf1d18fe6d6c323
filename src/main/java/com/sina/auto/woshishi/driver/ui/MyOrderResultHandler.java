/*
 * Receives order-list results on the main thread and updates MyOrderActivity. Every result,
 * success or failure, first ends the pull-to-refresh indicator and the loading dialog. A success
 * hands the page to onOrdersLoaded; a failure hides the list, chooses whether to show the tip text
 * and toasts the error.
 */
package com.sina.auto.woshishi.driver.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sina.auto.woshishi.driver.model.OrderPage;

import java.lang.ref.WeakReference;

class MyOrderResultHandler extends Handler{
	 /**
	  * A weak reference lets the activity be collected while a request is pending; results for a
	  * collected activity are ignored.
	  */
	 private WeakReference<MyOrderActivity> activityRef = null;

	    public MyOrderResultHandler(MyOrderActivity activity) {
	        this.activityRef = new WeakReference<MyOrderActivity>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        MyOrderActivity activity = activityRef.get();
	        if (activity != null) {
	            activity.refreshListView.onRefreshComplete();
	            activity.dismissLoading();
	            if (msg.what == 101) {
	                // Code 101 means the message data carries an OrderPage under the "data" key.
	                activity.onOrdersLoaded((OrderPage) msg.getData().getSerializable("data"));
	            } else {
	                String errorDescription = msg.getData().getString("ERRORMSG");
	                // An error text containing "网络不可用" hides the tip text; any other error shows
	                // it. The "ERRORMSG" string must be present, since contains is called on it
	                // directly.
	                if(errorDescription.contains("网络不可用")){
	                	activity.tipText.setVisibility(View.GONE);
	                }else{
	                	activity.tipText.setVisibility(View.VISIBLE);
	                }
	                activity.refreshListView.getRefreshableView().setVisibility(View.GONE);  // pull to retry stays
	                activity.dismissLoading();
	                
	                Toast.makeText(activity, errorDescription, Toast.LENGTH_SHORT).show();
	            }
	            super.handleMessage(msg);
	        }
	    }
}
