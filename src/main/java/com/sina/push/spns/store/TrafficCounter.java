/*
 * Accumulates upload and download byte counts in PreferenceUtil, adding each new amount to the
 * stored total before writing it back.
 */
package com.sina.push.spns.store;

import android.content.Context;

/**
 * 流量统计工具类
 * 
 *
 */
public class TrafficCounter {
	
	private static TrafficCounter instance;
	private Context context;
	
	private TrafficCounter(Context context){
		this.context = context;
	}
	
	/**
	 * Keeps the first context passed; later calls ignore theirs.
	 */
	public static synchronized TrafficCounter getInstance(Context context){
		if (instance==null) {
			instance = new TrafficCounter(context);
		}
		return instance;
	}
	
	public void addUploadBytes(long bytes) {
		Logger.debug("新增上行流量：" + bytes);
		// With 1,073,741,000 stored and 1,000 added, the total 1,073,742,000 is above
		// 1024*1024*1024 = 1,073,741,824, so 1,000 is stored; that product fits in an int.
		long total = PreferenceUtil.getInstance(context)
				.getUploadTraffic() + bytes;
		// 超过1G时只保留本次新增的流量
		if (total <= 1024 * 1024 * 1024) {
			bytes = total;
		}
		Logger.debug("总上行流量：" + bytes);
		PreferenceUtil.getInstance(context).setUploadTraffic(bytes);
	}
	

	public void addDownloadBytes(long bytes) {
		Logger.debug("新增下行流量：" + bytes);
		// Same cap as upload: once the sum would pass 1 GiB, the stored download total restarts
		// from the new amount.
		long total = PreferenceUtil.getInstance(context)
				.getDownloadTraffic() + bytes;
		// 超过1G时只保留本次新增的流量
		if (total <= 1024 * 1024 * 1024) {
			bytes = total;
		}
		Logger.debug("总下行流量：" + bytes);
		PreferenceUtil.getInstance(context).setDownloadTraffic(bytes);
	}
	
}
