/*
 * Carries a status text, such as "service connected", to listeners as a Payload.
 */
package com.sina.push.spns.receiver;

public class StatusEvent implements Payload {
	private String status;

	public StatusEvent(String str) {
		status = str;
	}

	public String getStatus() {
		return status;
	}

	public Object getPayload() {
		return getStatus();
	}

}
