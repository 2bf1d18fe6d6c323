/*
 * Base of the HTTP APIs. Requests are posted through the application's shared AsyncHttpClient.
 * Each URL carries a query signed from sorted parameters plus a seconds timestamp. The library
 * callbacks hand their results to a Handler set with setHandler, as a Message whose bundle holds
 * "data" or "ERRORMSG".
 */
package com.sina.auto.woshishi.driver.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sina.auto.woshishi.driver.BaseApplication;
import com.sina.auto.woshishi.driver.utils.Md5Utils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class BaseApi {
    protected BaseApplication app = BaseApplication.getInstance();
    protected AsyncHttpClient httpClient = app.getHttpClient();
    private Handler handler;

    /**
     * Static, so callbacks and subclasses post through the same client without needing an
     * instance.
     */
    public static void request(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        BaseApplication.getInstance().getHttpClient().post(url, params, responseHandler);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, Bundle data) {
        // APIs whose answer nobody waits for (track, push id) have no handler
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * The object travels in the bundle under "data", where the handlers read it with
     * getSerializable.
     */
    protected void sendData(int what, Serializable data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        send(what, bundle);
    }

    /**
     * The text travels under the same "data" key as sendData, but as a String.
     */
    protected void sendRawData(int what, String data) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        send(what, bundle);
    }

    /**
     * The message goes under "ERRORMSG", which the handlers show as a toast.
     */
    protected void sendError(int what, String error) {
        Bundle bundle = new Bundle();
        bundle.putString("ERRORMSG", error);
        send(what, bundle);
    }

    protected Map<String, String> createParams() {
        Map<String, String> params = new TreeMap<>();
        // The timestamp is in seconds: 1,234,567 ms becomes "1234".
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    /**
     * Both buildUrl and getOrderParams start from this map, so any override of it changes both.
     */
    protected Map<String, String> getParams() {
        return createParams();
    }

    protected Map<String, String> getOrderParams(String orderid) {
        Map<String, String> params = getParams();
        params.put("mobile", app.getUserStore().getMobile());
        params.put("sessionid", app.getUserStore().getSessionId());
        params.put("orderid", orderid);
        return params;
    }

    /**
     * This adds the session id to the posted body only, not to the signed query.
     */
    protected void addSession(RequestParams params) {
        params.put("sessionid", app.getUserStore().getSessionId());
    }

    protected String buildUrl(String url) {
        return buildSignedUrl(url, getParams());
    }

    /**
     * The query keeps the URL-encoded values, while the signature is taken over the raw values,
     * both in key order. For example, a=1 and b="x y" give the query "a=1&b=x+y", and the sign is
     * computed from "a=1&b=x y". getParams always supplies timestamp, so the query is never empty.
     */
    protected String buildSignedUrl(String url, Map<String, String> map) {
        StringBuilder query = new StringBuilder();
        StringBuilder signed = new StringBuilder();
        try {
            // The map is copied into a TreeMap, so the key order is fixed whatever Map type the
            // caller passed.
            for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
                if (signed.length() > 0) {
                    query.append('&');
                    signed.append('&');
                }
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                signed.append(entry.getKey()).append('=').append(entry.getValue());
            }
        } catch (UnsupportedEncodingException e) {
            // The JDK requires UTF-8 support, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
        return url + "?" + query + "&sign=" + Md5Utils.md5(signed.toString());
    }
}
