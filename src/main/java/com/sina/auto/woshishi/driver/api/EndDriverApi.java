/*
 * Ends a drive for one order. endDrive signs the URL over getOrderParams(orderid) and posts
 * mobile, orderid and the session as form fields. EndDriverCallback then passes the JSON reply to
 * parseResponse, which sends an empty raw payload on code 10000 or the server's "mesg" text
 * otherwise.
 */
package com.sina.auto.woshishi.driver.api;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EndDriverApi extends BaseApi {
    protected RequestParams buildParams(String orderid) {
        RequestParams params = new RequestParams();
        params.put("mobile", app.getUserStore().getMobile());
        params.put("orderid", orderid);
        addSession(params);
        return params;
    }

    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                // A missing or non-integer "code" throws here, so code stays -1 and nothing is
                // sent. A missing "mesg" also skips sendError, but the real code is still
                // returned.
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

    public void endDrive(String orderid) {
        request(buildSignedUrl("http://api.service.example/interface2/driver/enddrive", getOrderParams(orderid)), buildParams(orderid), new EndDriverCallback(this));
    }
}
