/*
 * Common base for reply packets; it keeps only the session id.
 */
package com.sina.push.spns.response;

public abstract class BasePacket {
	private String sessionId;

	public BasePacket() {
	}

	public void setSessionId(String seession) {
		this.sessionId = seession;
	}
}
