/*
 * Shows a web page in a WebView with JavaScript enabled; the page's URL comes from the "tag"
 * intent extra.
 */
package com.sina.auto.woshishi.driver.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.auto.woshishi.driver.BaseActivity;
import com.sina.auto.woshishi.driver.R;

public class WebViewActivity extends BaseActivity {
	public static String TAG_EXTRA = "tag";
	private WebView webView;
	
    protected void initViews() {
        webView = (WebView) findViewById(R.id.webview);
    }
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        
        initViews();
        
        // TAG_EXTRA carries the full URL to load.
        String url = getIntent().getStringExtra(TAG_EXTRA);
        showLoading("正在获取信息,请稍后...", false);
        
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		webView.setWebChromeClient(new WebChromeProgressClient(this));
    }
}
