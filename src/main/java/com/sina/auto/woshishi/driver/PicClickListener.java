/*
 * Opens the tapped banner's url in WebViewActivity when the network is available, and shows a
 * network toast otherwise.
 */
package com.sina.auto.woshishi.driver;

import android.content.Intent;
import android.widget.Toast;

import com.sina.auto.woshishi.driver.model.OrderItem;
import com.sina.auto.woshishi.driver.ui.WebViewActivity;
import com.sina.auto.woshishi.driver.view.OnSingleTouchListener;

class PicClickListener implements OnSingleTouchListener {
	
	final MainActivity owner;

	PicClickListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onSingleTouch() {
		if (owner.netWorkUtils.isNetworkAvailable()) {
			// The modulo wraps the pager index onto the banner list: with 3 banners, item 7
			// selects banner 1.
			OrderItem selectedBanner = owner.bannerList.get(owner.picViewPager.getCurrentItem()
					% owner.bannerList.size());
			Intent intent = new Intent(owner, WebViewActivity.class);
			intent.putExtra(WebViewActivity.TAG_EXTRA, selectedBanner.url);
			owner.startActivity(intent);
		} else {
			Toast.makeText(owner, "网络不可用，请检查", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
