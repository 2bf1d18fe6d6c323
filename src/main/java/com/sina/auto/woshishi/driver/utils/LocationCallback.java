package com.sina.auto.woshishi.driver.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.sina.auto.woshishi.driver.api.TravelTrackApi;

/**
 * One-shot listener. It reports the first fix that passes both checks, then stops and destroys the
 * client that produced it.
 */
class LocationCallback implements AMapLocationListener {

    private final TravelTrackApi trackApi;
    private final String orderId;
    private final AMapLocationClient locationClient;

    LocationCallback(TravelTrackApi trackApi, String orderId, AMapLocationClient locationClient) {
        this.trackApi = trackApi;
        this.orderId = orderId;
        this.locationClient = locationClient;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A failed fix returns without stopping, so the client keeps running until a later fix has
        // error code 0 and error info exactly "success".
        if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS || !"success".equals(location.getErrorInfo())) {
            return;
        }
        trackApi.reportTrack(orderId, String.valueOf(location.getLatitude()),
                String.valueOf(location.getLongitude()));
        // Stop comes after the report, so a report is always sent before the client halts; the
        // client is then released.
        locationClient.stopLocation();
        locationClient.onDestroy();
    }
}
