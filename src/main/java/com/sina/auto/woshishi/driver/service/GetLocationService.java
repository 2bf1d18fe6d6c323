/*
 * A started, unbound service that reports the device's position. On creation it takes a partial
 * and a full wake lock and starts a high-accuracy AMap location client that asks for a fix every
 * minute. Each successful fix is sent through TravelTrackApi together with the orderId read from
 * the "orderid" extra of the start intent. Failed fixes are only logged. onDestroy releases both
 * locks and stops and destroys the client.
 */
package com.sina.auto.woshishi.driver.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.sina.auto.woshishi.driver.api.TravelTrackApi;

/**
 * 获取位置的服务
 *
 */
public class GetLocationService extends Service implements
		AMapLocationListener {

	private AMapLocationClient locationClient = null;
	private String orderId;
	private TravelTrackApi travelTrackApi;

	private android.os.PowerManager.WakeLock partialWakeLock, fullWakeLock;

	/**
	 * The null checks make repeated calls do nothing while the locks are held. The partial lock
	 * keeps the CPU running, and the full lock also keeps the screen on.
	 */
	private void acquireWakeLocks() {
		if (partialWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			partialWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "PARTIAL_WAKE_LOCK");

			if (partialWakeLock != null)
				partialWakeLock.acquire();
		}

		if (fullWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

			fullWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "FULL_WAKE_LOCK");

			if (fullWakeLock != null)
				fullWakeLock.acquire();
		}
	}

	/**
	 * Setting each lock to null after release lets a later acquireWakeLocks create and take it
	 * again.
	 */
	private void releaseWakeLocks() {
		if (partialWakeLock != null) {
			partialWakeLock.release();
			partialWakeLock = null;
		}

		if (fullWakeLock != null) {
			fullWakeLock.release();
			fullWakeLock = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so the service runs only through startService.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		acquireWakeLocks();

		locationClient = new AMapLocationClient(this);

		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// Fix interval in milliseconds: 1 * 60 * 1000 = 60000, one minute.
		option.setInterval(1 * 60 * 1000);
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
		locationClient.startLocation();
		travelTrackApi = new TravelTrackApi();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLocks();
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			// Coordinates are turned into decimal strings by string concatenation before they are
			// sent.
			travelTrackApi.reportTrack(orderId, "" + lat, "" + lon);
		} else {
			if (location != null) {
				Log.v("locationservice", "errorcode" + location.getErrorCode());
				Log.v("locationservice",
						"errormessage" + location.getErrorInfo());
			}
			Log.v("locationservice", "request error");
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// The intent can be null when the system restarts the service. In that case orderId is
			// left unchanged.
			orderId = intent.getStringExtra("orderid");
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
