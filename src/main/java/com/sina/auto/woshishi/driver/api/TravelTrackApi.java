package com.sina.auto.woshishi.driver.api;

import java.util.Map;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelTrackApi extends BaseApi {
    private RequestParams buildParams(String orderid, String lat, String lng) {
        RequestParams params = new RequestParams();
        params.put("mobile", app.getUserStore().getMobile());
        params.put("orderid", orderid);
        params.put("lat", lat);
        params.put("lng", lng);
        addSession(params);
        addExtraFields(params);
        return params;
    }

    // the periodic report has no type; the one-shot reports add theirs
    protected void addExtraParams(Map<String, String> params) {
    }

    protected void addExtraFields(RequestParams params) {
    }

    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 10000) {
                    sendRawData(101, "");
                } else {
                    if (code == 1050) {
                        // clear the stored login data
                        app.getUserStore().setMobile("");
                        app.getUserStore().setSessionId("");
                    }
                    sendError(102, response.getString("mesg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    public void reportTrack(String orderid, String lat, String lon) {
        RequestParams params = buildParams(orderid, lat, lon);
        Map<String, String> signParams = getOrderParams(orderid);
        signParams.put("lat", lat);
        signParams.put("lng", lon);
        addExtraParams(signParams);
        BreakAppointmentApi.request(buildSignedUrl("http://api.service.example/interface2/driver/track", signParams), params, new TravelTrackCallback(this));
    }
}
