/*
 * Every message from this handler first ends the pull-to-refresh and hides the loading dialog,
 * whatever the result. A what of 101 carries an OrderList under "data". A non-empty orders list
 * becomes the activity's bannerList, is cached through saveBanners and shown with initBanner. A
 * null or empty list hides the picture area. Any other what shows the "ERRORMSG" text as a toast.
 */
package com.sina.auto.woshishi.driver;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.sina.auto.woshishi.driver.model.OrderList;

/**
 * Receives the banners from GetAdvsApi, caches them and shows them.
 */
class DetailHandler extends Handler {
	
	final MainActivity owner;

	DetailHandler(MainActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.refreshListView.onRefreshComplete();
		owner.dismissLoading();
		if (msg.what == 101) {
			OrderList list = (OrderList) msg.getData().getSerializable("data");
			if (list != null && list.orders != null && list.orders.size() > 0) {
				// bannerList is assigned before initBanner runs.
				owner.bannerList = list.orders;
				owner.dbService.saveBanners(list.orders);
				owner.picContainer.setVisibility(View.VISIBLE);
				owner.initBanner();
			} else {
				owner.picContainer.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(owner, msg.getData().getString("ERRORMSG"), Toast.LENGTH_SHORT).show();
		}
	}

}
