/*
 * A Serializable holder for one order's detail fields. Every value is a String, including lat and
 * lng, so callers parse them as needed.
 */
package com.sina.auto.woshishi.driver.model;

import java.io.Serializable;

public class OrderDetail implements Serializable {
	public String detailedStatus;
	public String statusStr;
	public String dateStr;
	public String plateNo;
	public String plateCity;
	public String brandName;
	public String carName;
	public String driverId;
	public String status;
	public String address;
	public String machineId;
	public String mobile;
	public String lng;
	public String lat;
}
