package com.sina.push.spns.receiver;

/**
 * Wraps a plain string, such as the aid passed on by ReceiverHandler.
 */
public class StringEvent implements Payload {
	private String value;

	public StringEvent(String str) {
		value = str;
	}

	public String getValue() {
		return value;
	}

	public Object getPayload() {
		return getValue();
	}

}
