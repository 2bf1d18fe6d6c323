/*
 * Encodes a heartbeat request, a type-16 Packet holding aid and appId, with the next shared
 * SocketConnection.sessionCount value as its sequence byte.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.PacketBuilder;
import com.sina.push.spns.protocol.SocketConnection;

public class HeartBeatMessage {
	private String aid;
	private int appId;
	
	public HeartBeatMessage(String aid, int appId) {
		this.aid = aid;
		this.appId = appId;
	}
	
	public Packet encode() {
		PacketBuilder builder = new PacketBuilder((byte) SocketConnection.REQUEST_HEADER, (byte) 16, (byte) SocketConnection.sessionCount++);
		// appId is written with width 2, the same width the login and connect packets use.
		builder.writeString(aid).writeInt(appId, 2);
		return builder.build();
	}

	@Override
	public String toString() {
		return "HeartBeatMessage [aid=" + aid + ", appid=" + appId + "]";
	}
}
