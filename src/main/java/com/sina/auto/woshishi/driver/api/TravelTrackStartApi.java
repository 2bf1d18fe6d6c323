/*
 * Sends type "1" through both hooks, so the signed query and the posted body carry the same value.
 */
package com.sina.auto.woshishi.driver.api;

import java.util.Map;

import com.loopj.android.http.RequestParams;

public class TravelTrackStartApi extends TravelTrackApi {
    @Override
    protected void addExtraParams(Map<String, String> params) {
        params.put("type", "1");
    }

    @Override
    protected void addExtraFields(RequestParams params) {
        params.put("type", "1");
    }
}
