/*
 * The signed query holds timestamp, mobile, sessionid and orderid from getOrderParams. The body
 * comes from buildParams.
 */
package com.sina.auto.woshishi.driver.api;

// posts and reads its answer as EndDriverApi does, to its own path
public class BreakAppointmentApi extends EndDriverApi {
    public void breakAppointment(String orderid) {
        request(buildSignedUrl("http://api.service.example/interface2/driver/breakappointment", getOrderParams(orderid)), buildParams(orderid), new EndDriverCallback(this));
    }
}
