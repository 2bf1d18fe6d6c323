/*
 * Queries one order's status. queryStatus signs the URL over getOrderParams(orderid) and posts
 * mobile, orderid and the session. OrderStatusCallback passes the reply to parseResponse, which
 * sends the status or the server's "mesg".
 */
package com.sina.auto.woshishi.driver.api;

import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusApi extends BaseApi {
    private RequestParams buildParams(String orderid) {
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
                code = response.getInt("code");
                if (code == 10000) {
                    JSONObject data = response.getJSONObject("data");
                    // The status travels as a raw string, or as null when "data" has no
                    // "orderStatus", so receivers must handle null. A missing "data" throws and
                    // sends nothing.
                    sendRawData(101, data.has("orderStatus") ? data.getString("orderStatus") : null);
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

    public void queryStatus(String orderid) {
        request(buildSignedUrl("http://api.service.example/interface2/driver/getstatus", getOrderParams(orderid)), buildParams(orderid), new OrderStatusCallback(this));
    }
}
