/*
 * Encodes the protocol version as a Packet whose first two header bytes are zero rather than the
 * request header, with the version written at width 4.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.PacketBuilder;
import com.sina.push.spns.protocol.SocketConnection;

public class VersionMessage {
	/**
	 * Always 0; nothing in this class changes it.
	 */
	private int protocolVersion = 0;
	
	public Packet encode() {
		PacketBuilder builder = new PacketBuilder((byte) 0, (byte) 0, (byte) SocketConnection.sessionCount++);
		builder.writeInt(protocolVersion, 4);
		return builder.build();
	}

	@Override
	public String toString() {
		return "VersionMessage [protocolversion=" + protocolVersion + "]";
	}
}
