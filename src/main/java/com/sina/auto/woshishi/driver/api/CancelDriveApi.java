/*
 * Signs the same order fields as the other driver actions. The response goes to
 * CancelDriverCallback, which is built with this API.
 */
package com.sina.auto.woshishi.driver.api;

// posts and reads its answer as EndDriverApi does, to its own path
public class CancelDriveApi extends EndDriverApi {
    public void cancelDrive(String orderid) {
        request(buildSignedUrl("http://api.service.example/interface2/driver/canceldrive", getOrderParams(orderid)), buildParams(orderid), new CancelDriverCallback(this));
    }
}
