package com.sina.push.spns.net;

/**
 * 网络类型
 */
public enum NetworkType {
	/**
	 * UNKNOW is the value NetworkState.update sets while no network is connected.
	 */
	UNKNOW, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G
}
