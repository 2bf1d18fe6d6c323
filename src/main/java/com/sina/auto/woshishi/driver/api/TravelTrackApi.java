/*
 * Reports the driver's position for an order. The same lat and lng values, under the key "lng" for
 * the lon argument, go into both the posted body and the signed query map. Subclasses add a type
 * through the two hooks below.
 */
package com.sina.auto.woshishi.driver.api;

import java.util.Map;

import com.loopj.android.http.RequestParams;

// posts the order fields and reads its answer as EndDriverApi does, with the position added
public class TravelTrackApi extends EndDriverApi {
    // the periodic report has no type; the one-shot reports add theirs
    protected void addExtraParams(Map<String, String> params) {
    }

    /**
     * An override must add the same field that addExtraParams adds, so the body and the signature
     * cover the same values.
     */
    protected void addExtraFields(RequestParams params) {
    }

    public void reportTrack(String orderid, String lat, String lon) {
        RequestParams params = buildParams(orderid);
        params.put("lat", lat);
        params.put("lng", lon);
        addExtraFields(params);
        Map<String, String> signParams = getOrderParams(orderid);
        signParams.put("lat", lat);
        signParams.put("lng", lon);
        // The hook runs after lat and lng are set, and before buildSignedUrl sorts and signs the
        // map.
        addExtraParams(signParams);
        request(buildSignedUrl("http://api.service.example/interface2/driver/track", signParams), params, new EndDriverCallback(this));
    }
}
