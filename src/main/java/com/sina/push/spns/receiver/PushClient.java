/*
 * Base for a client that owns one PushReceiver and passes each payload on to its registered
 * observers. startReceiver builds the receiver through the subclass's createReceiver, makes this
 * object its listener and then starts it. stopReceiver stops the receiver and drops it, so a later
 * startReceiver builds a fresh one.
 */
package com.sina.push.spns.receiver;

import android.content.Context;

import com.sina.push.spns.store.Logger;

import java.util.ArrayList;

// 服务客户端
public abstract class PushClient implements PushListener {
	protected ArrayList<PushObserver> observers = new ArrayList<PushObserver>();

	protected boolean active = false;
	protected boolean ready = false;
	protected boolean autoReconnect = true;
	protected int retryCount = 0;
	protected PushReceiver receiver = null;
	
	public void addObserver(PushObserver obs) {
		observers.add(obs);
	}
	protected abstract PushReceiver createReceiver(Context context);

	protected void notifyObservers(Payload<?> payload) {
		for (PushObserver obs : observers) {
			Logger.verbose("mObservers size=" + observers.size() + "  obs="
					+ obs);
			obs.onPayload(payload);
		}
	}

	public void removeObserver(PushObserver obs) {
		Logger.verbose("PushClient unregister observer" + obs);
		observers.remove(obs);
	}

	/**
	 * Does nothing while a receiver exists, so repeated calls start at most one.
	 */
	public void startReceiver(Context context) {
		if (receiver == null) {
			receiver = createReceiver(context);
			receiver.setListener(this);
			receiver.start();
		}
	}

	public void stopReceiver(Context context) {
		if (receiver == null) {
			return;
		}
		
		receiver.stop();
		receiver = null;
	}
}
