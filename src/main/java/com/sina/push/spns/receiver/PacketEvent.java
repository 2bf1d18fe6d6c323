/*
 * Wraps one PushDataPacket so that a push from the service can reach listeners as a Payload.
 */
package com.sina.push.spns.receiver;

import com.sina.push.spns.response.PushDataPacket;

public class PacketEvent implements Payload {
	private PushDataPacket packet;

	public PacketEvent(PushDataPacket pack) {
		packet = pack;
	}

	public PushDataPacket getPacket() {
		return packet;
	}

	@Override
	public Object getPayload() {
		return getPacket();
	}

}
