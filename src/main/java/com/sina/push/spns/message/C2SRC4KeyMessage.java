/*
 * Wraps a raw byte block into a type-4 request Packet, taking and advancing the shared
 * SocketConnection.sessionCount for its sequence byte.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.PacketBuilder;
import com.sina.push.spns.protocol.SocketConnection;

import java.util.Arrays;

public class C2SRC4KeyMessage {
	private byte[] block;
	
	public C2SRC4KeyMessage(byte[] block) {
		// Stored without copying, so encode writes whatever the array holds when it is called.
		this.block = block;
	}
	public Packet encode() {
		PacketBuilder builder = new PacketBuilder((byte) SocketConnection.REQUEST_HEADER, (byte) 4, (byte) SocketConnection.sessionCount++);
		builder.writeBytes(block);
		return builder.build();
	}

	@Override
	public String toString() {
		return "C2SRC4KeyMessage [block=" + Arrays.toString(block) + "]";
	}
}
