/*
 * Fetches the driver's pending orders using an unsigned URL, with the stored mobile and session as
 * form fields. It turns the reply into an OrderPage from "sum" and the "order" array.
 * PendingOrdersCallback hands the JSON to parseResponse, which sends the page or the server's
 * "mesg" and returns the code.
 */
package com.sina.auto.woshishi.driver.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.RequestParams;
import com.sina.auto.woshishi.driver.model.OrderItem;
import com.sina.auto.woshishi.driver.model.OrderPage;

public class PendingOrdersApi extends BaseApi {
    private RequestParams buildParams() {
        RequestParams params = new RequestParams();
        params.put("mobile", app.getUserStore().getMobile());
        addSession(params);
        return params;
    }

    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 10000) {
                    // Unlike the paged order list, a malformed body here is only logged by the
                    // catch, so a missing "data" returns 10000 without sending anything.
                    JSONObject data = response.getJSONObject("data");
                    OrderPage page = new OrderPage();
                    if (data.has("sum")) {
                        page.total = data.getInt("sum");
                    }
                    if (data.has("order")) {
                        // parseOrders yields null if any element fails, and sendData then receives
                        // a page whose orders field is null.
                        page.orders = parseOrders(data.getJSONArray("order"));
                    }
                    sendData(101, page);
                } else {
                    if (code == 1050) {
                        // clear the stored login data
                        app.getUserStore().setMobile("");
                        app.getUserStore().setSessionId("");
                    }
                    // A missing "mesg" throws before sendError, so the listener hears nothing even
                    // though code 1050 has already cleared the store.
                    sendError(102, response.getString("mesg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Each field is copied only when its key exists, and absent ones keep their defaults. The
     * first non-object element returns null and discards the items already parsed; for example, an
     * array of two whose second entry is a number gives null.
     */
    public List<OrderItem> parseOrders(JSONArray jArray) {
        List<OrderItem> orders = new ArrayList<>();
        int bLen = jArray.length();
        for (int i = 0; i < bLen; i++) {
            try {
                JSONObject o = jArray.getJSONObject(i);
                OrderItem item = new OrderItem();
                if (o.has("status_str")) {
                    item.statusStr = o.getString("status_str");
                }
                if (o.has("machine")) {
                    item.machine = o.getString("machine");
                }
                if (o.has("order_id")) {
                    item.orderId = o.getString("order_id");
                }
                if (o.has("address")) {
                    item.address = o.getString("address");
                }
                if (o.has("status")) {
                    item.status = o.getString("status");
                }
                if (o.has("time_field")) {
                    item.timeField = o.getString("time_field");
                }
                if (o.has("date_str")) {
                    item.dateStr = o.getString("date_str");
                }
                orders.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return orders;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = createParams();
        params.put("mobile", app.getUserStore().getMobile());
        params.put("sessionid", app.getUserStore().getSessionId());
        return params;
    }

    public void fetchPendingOrders() {
        request(buildUrl("http://api.service.example/interface2/driver/getorder"), buildParams(), new PendingOrdersCallback(this));
    }
}
