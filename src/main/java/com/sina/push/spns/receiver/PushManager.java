/*
 * A process-wide PushClient: getInstance creates it on the first call and ignores its context
 * after that. start and stop hand the context on to the base class's receiver handling.
 */
package com.sina.push.spns.receiver;

import android.content.Context;

/**
 * The app's client of its push service: one per process, passing every event on to its observers.
 */
public class PushManager extends PushClient {
	private static PushManager instance;

	public static synchronized PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void start(Context context) {
		startReceiver(context);
	}

	public void stop(Context context) {
		stopReceiver(context);
	}

	@Override
	protected PushReceiver createReceiver(Context context) {
		// The application context keeps the receiver from holding on to the caller's activity.
		return new PushServiceReceiver(context.getApplicationContext());
	}

	@Override
	public void onPayload(Payload<?> payload) {
		notifyObservers(payload);
	}
}
