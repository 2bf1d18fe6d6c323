/*
 * Turns a type code into a track API and starts a high-accuracy AMap location request whose
 * listener reports a fix for the given order. requestLocation picks the API through
 * createTrackApi, and an unknown code starts nothing. Otherwise startLocation builds a new client
 * for this call alone, sets its options and listener, and starts it. The LocationCallback gets
 * that same client so it can stop and destroy it after it reports.
 */
package com.sina.auto.woshishi.driver.utils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.sina.auto.woshishi.driver.BaseApplication;
import com.sina.auto.woshishi.driver.api.TravelTrackApi;
import com.sina.auto.woshishi.driver.api.TravelTrackEndApi;
import com.sina.auto.woshishi.driver.api.TravelTrackStartApi;
import com.sina.auto.woshishi.driver.api.TypeThreeParamsApi;

public class LocationHelper {

    /**
     * Maps the type code to its track API. Only "1", "2" and "3" are known; any other code,
     * including null, returns null.
     */
    private static TravelTrackApi createTrackApi(String type) {
        TravelTrackApi trackApi = null;
        if ("1".equals(type)) {
            trackApi = new TravelTrackStartApi();
        } else if ("2".equals(type)) {
            trackApi = new TravelTrackEndApi();
        } else if ("3".equals(type)) {
            trackApi = new TypeThreeParamsApi();
        }
        return trackApi;
    }

    private static void startLocation(String orderId, TravelTrackApi trackApi) {
        // A new client is built on the application context for every request, so requests never
        // share a client or its listener.
        AMapLocationClient locationClient = new AMapLocationClient(BaseApplication.getInstance());
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        // The listener is attached before startLocation, so the first fix the client delivers
        // already reaches the callback.
        locationClient.setLocationListener(new LocationCallback(trackApi, orderId, locationClient));
        locationClient.startLocation();
    }

    public static void requestLocation(String orderId, String type) {
        TravelTrackApi trackApi = createTrackApi(type);
        if (trackApi != null) {
            startLocation(orderId, trackApi);
        }
    }
}
