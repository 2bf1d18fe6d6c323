/*
 * Base for a receiver that reports incoming payloads to its listener; the listener must be set
 * before start.
 */
package com.sina.push.spns.receiver;

public abstract class PushReceiver {

	protected PushListener listener = null;

	public abstract void start();

	public void setListener(PushListener listener) {
		this.listener = listener;
	}

	public abstract void stop();
}
