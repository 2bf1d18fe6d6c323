/*
 * Serializable holder pairing an int total with a list of OrderItem.
 */
package com.sina.auto.woshishi.driver.model;

import java.io.Serializable;
import java.util.List;

public class OrderPage implements Serializable {
	public int total;
	public List<OrderItem> orders;
}
