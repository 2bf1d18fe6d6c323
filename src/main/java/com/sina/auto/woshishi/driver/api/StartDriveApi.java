/*
 * The order id is signed into the query through getOrderParams and also posted in the buildParams
 * body.
 */
package com.sina.auto.woshishi.driver.api;

// posts and reads its answer as EndDriverApi does, to its own path
public class StartDriveApi extends EndDriverApi {
    public void startDrive(String orderid) {
        request(buildSignedUrl("http://api.service.example/interface2/driver/startdrive", getOrderParams(orderid)), buildParams(orderid), new EndDriverCallback(this));
    }
}
