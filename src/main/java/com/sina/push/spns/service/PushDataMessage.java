/*
 * A type 3 message that carries its PushDataPacket as a parcelable under key.packet, beside the
 * type and app id that PushMessage writes. fromBundle leaves packet null when the bundle lacks it.
 */
package com.sina.push.spns.service;

import android.os.Bundle;

import com.sina.push.spns.response.PushDataPacket;

/**
 * Carries one push data packet to the app it is for.
 */
public class PushDataMessage extends PushMessage {
	private PushDataPacket packet;

	public PushDataMessage() {
		super(3);
	}

	public PushDataPacket getPacket() {
		return packet;
	}

	public void setPacket(PushDataPacket packet) {
		this.packet = packet;
	}

	@Override
	public Bundle toBundle() {
		Bundle bundle = super.toBundle();
		bundle.putParcelable("key.packet", packet);
		return bundle;
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		packet = bundle.getParcelable("key.packet");
	}
}
