/*
 * The signed query carries timestamp, mobile, sessionid and orderid. The posted body comes from
 * buildParams for the same order id.
 */
package com.sina.auto.woshishi.driver.api;

// posts and reads its answer as EndDriverApi does, to its own path
public class SetOutApi extends EndDriverApi {
    public void setOut(String orderid) {
        request(buildSignedUrl("http://api.service.example/interface2/driver/setout", getOrderParams(orderid)), buildParams(orderid), new EndDriverCallback(this));
    }
}
