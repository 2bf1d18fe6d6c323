/*
 * Pull-to-refresh clears the order list, refetches the ads, refetches pending orders only when
 * logged in and shows a loading message.
 */
package com.sina.auto.woshishi.driver;

class RefreshListener implements com.sina.auto.woshishi.driver.listview.RefreshListener {
	
	final MainActivity owner;
	
	RefreshListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onRefresh() {
		owner.orders.clear();
		owner.advsApi.fetchAdvs();
		if(owner.loggedIn){
			owner.pendingOrderApi.fetchPendingOrders();
		}
		owner.showLoading("正在获取信息,请稍后...", false);
	}

}
