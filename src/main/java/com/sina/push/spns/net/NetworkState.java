/*
 * Keeps the type of the active network in the static current field. update recomputes it from
 * ConnectivityManager, and NetworkChangedReceiver calls update on every broadcast it gets. getApn
 * reads the same active NetworkInfo for its extra info. Readers of current see UNKNOW until update
 * first runs.
 */
package com.sina.push.spns.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络状态
 */
public class NetworkState {

	/**
	 * The active network's type, UNKNOW while nothing is connected. Refreshed by update().
	 */
	public static volatile NetworkType current = NetworkType.UNKNOW;

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static void update(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			current = NetworkType.UNKNOW;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			current = NetworkType.WIFI;
		} else {
			// Mobile subtypes not listed here count as MOBILE_3G, including any a newer platform
			// adds; only LTE counts as MOBILE_4G.
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				current = NetworkType.MOBILE_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				current = NetworkType.MOBILE_4G;
				break;
			default:
				current = NetworkType.MOBILE_3G;
			}
		}
	}

	/**
	 * The access point name of the active mobile network; empty for wifi or no network.
	 */
	public static String getApn(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A mobile network with no extra info also yields an empty string, so callers always get a
		// non-null value.
		if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI || info.getExtraInfo() == null) {
			return "";
		}
		return info.getExtraInfo();
	}

	public static class NetworkChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			update(context);
		}
	}
}
