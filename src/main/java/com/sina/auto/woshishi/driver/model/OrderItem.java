/*
 * One Serializable type serves as both a banner and an order row. Each use fills only its own
 * group of fields, as DBService does.
 */
package com.sina.auto.woshishi.driver.model;

import java.io.Serializable;

public class OrderItem implements Serializable {
	// banner
	public String id;
	public String title;
	public String img;
	public String url;
	// order
	public String statusStr;
	public String machine;
	public String orderId;
	public String address;
	public String status;
	public String timeField;
	public String dateStr;
}
