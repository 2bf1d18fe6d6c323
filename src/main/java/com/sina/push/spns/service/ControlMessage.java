/*
 * A type 9 message that adds the aid to the PushMessage bundle under key.aid; fromBundle sets the
 * aid to null when that key is absent.
 */
package com.sina.push.spns.service;

import android.os.Bundle;

/**
 * Tells an app the aid the push server gave this device.
 */
public class ControlMessage extends PushMessage {
	private String aid;

	public ControlMessage() {
		super(9);
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getAid() {
		return aid;
	}

	@Override
	public Bundle toBundle() {
		Bundle bundle = super.toBundle();
		bundle.putString("key.aid", aid);
		return bundle;
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		aid = bundle.getString("key.aid");
	}
}
