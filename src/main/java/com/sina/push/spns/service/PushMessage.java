/*
 * Holds a type, an app id and a retry count. setCommand and getCommand are other names for the
 * type's setter and getter.
 */
package com.sina.push.spns.service;

import android.os.Bundle;

/**
 * A message between an app's client and a push service, carried as a Message whose what is the
 * type and whose data is toBundle(). Subclasses add their own fields to the bundle.
 */
public abstract class PushMessage {
	private int		type;
	private String	appId;
	private int		retryCount;

	protected PushMessage(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setMessageType(int type) {
		this.type = type;
	}

	public void setCommand(int command) {
		setMessageType(command);
	}

	public int getCommand() {
		return getType();
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void incrementRetryCount() {
		retryCount++;
	}

	/**
	 * Only the type and app id go into the bundle; the retry count is not carried, so it stays
	 * with this object.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("key.type", type);
		bundle.putString("key.appid", appId);
		return bundle;
	}

	public void fromBundle(Bundle bundle) {
		// A bundle without key.type leaves the type that the constructor set.
		type = bundle.getInt("key.type", type);
		appId = bundle.getString("key.appid");
	}
}
