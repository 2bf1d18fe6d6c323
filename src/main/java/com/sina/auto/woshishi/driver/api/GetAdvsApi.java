/*
 * Fetches the advertisement list using an unsigned URL and no form fields. It turns the "data"
 * array into an OrderList whose OrderItem entries carry only id, title, img and url.
 * GetAdvsCallback feeds the JSON reply to parseResponse, which sends the list on code 10000 or the
 * "mesg" text otherwise, and returns the code so the callback can decide whether to log.
 */
package com.sina.auto.woshishi.driver.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.RequestParams;
import com.sina.auto.woshishi.driver.model.OrderItem;
import com.sina.auto.woshishi.driver.model.OrderList;

public class GetAdvsApi extends BaseApi {
    private RequestParams buildParams() {
        return new RequestParams();
    }

    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 10000) {
                    // If "data" is absent, the JSONException is caught below, so code 10000 is
                    // returned even though nothing was sent.
                    sendData(101, parseAdvs(response.getJSONArray("data")));
                } else {
                    sendError(102, response.getString("mesg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Keys missing from an element leave that field at its default. Any element that is not an
     * object discards the whole list and returns null, so parseResponse would then send null.
     */
    public OrderList parseAdvs(JSONArray jArray) {
        OrderList orderList = new OrderList();
        List<OrderItem> orders = new ArrayList<>();
        int bLen = jArray.length();
        try {
            for (int i = 0; i < bLen; i++) {
                JSONObject advJson = jArray.getJSONObject(i);
                OrderItem item = new OrderItem();
                if (advJson.has("id")) {
                    item.id = advJson.getString("id");
                }
                if (advJson.has("title")) {
                    item.title = advJson.getString("title");
                }
                if (advJson.has("img")) {
                    item.img = advJson.getString("img");
                }
                if (advJson.has("url")) {
                    item.url = advJson.getString("url");
                }
                orders.add(item);
            }
            orderList.orders = orders;
        } catch (JSONException e) {
            e.printStackTrace();
            orderList = null;
        }
        return orderList;
    }

    public void fetchAdvs() {
        request(buildUrl("http://api.service.example/interface2/driver/getAdvs"), buildParams(), new GetAdvsCallback(this));
    }
}
