package com.sina.auto.woshishi.driver.api;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class TravelTrackCallback extends JsonHttpResponseHandler {
    final TravelTrackApi api;

    TravelTrackCallback(TravelTrackApi travelTrackApi) {
        this.api = travelTrackApi;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        this.api.sendError(102, "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Log.i("travelTrack onFailure", "" + statusCode);
        this.api.sendError(102, "\u7f51\u7edc\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (this.api.parseResponse(response) != 10000) {
            return;
        }
        Log.i("travelTrack", "onSuccess");
    }
}
