/*
 * Holds the fields read from a push payload: destination, which is an order id or a URL depending
 * on the notification class, plus title and content.
 */
package com.sina.auto.woshishi.driver.push;

import java.io.Serializable;

public class PushData implements Serializable {
	private String destination;
	private String title;
	private String content;

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
