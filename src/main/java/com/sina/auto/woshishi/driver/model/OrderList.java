/*
 * Serializable holder for a list of OrderItem.
 */
package com.sina.auto.woshishi.driver.model;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {
	public List<OrderItem> orders;
}
