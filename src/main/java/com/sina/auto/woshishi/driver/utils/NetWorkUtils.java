/*
 * Reports whether the given context's ConnectivityManager has an active network that is marked
 * available. No active network, or any exception while asking, gives false.
 */
package com.sina.auto.woshishi.driver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetWorkUtils {
	public NetworkInfo.State networkState=null;
	public NetworkInfo.State lastNetworkState=null;
	private Context context;
	
	public NetWorkUtils(Context context) {
		super();
		this.context = context;
	}

	public boolean isNetworkAvailable() {
		boolean result = false;
		NetworkInfo networkInfo;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null result means no network is active, which falls to the false branch.
			networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				result = networkInfo.isAvailable();
				Log.i("cxl","---networkInfo.isAvailable--"+networkInfo.isAvailable()) ;
			} else {
				result = false;
			}
		} catch (Exception ep) {
		}
		Log.i("cxl","---result---"+result) ;
		return result;
	}
}
