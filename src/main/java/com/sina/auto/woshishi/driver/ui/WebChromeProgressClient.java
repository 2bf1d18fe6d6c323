/*
 * Hides WebViewActivity's loading indicator once the page reports 100 percent progress and ignores
 * every value below that.
 */
package com.sina.auto.woshishi.driver.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeProgressClient extends WebChromeClient {
	final WebViewActivity activity;
	
	WebChromeProgressClient(WebViewActivity activity) { 
		this.activity = activity;
	}
	
	@Override  
	public void onProgressChanged(WebView view, int newProgress) {
		if(newProgress==100){
			activity.dismissLoading();
		}
	}
}
