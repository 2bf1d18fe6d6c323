/*
 * Wraps a caller-supplied byte block as the payload of a type-27 request Packet, numbered from the
 * shared SocketConnection.sessionCount counter.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.PacketBuilder;
import com.sina.push.spns.protocol.SocketConnection;

import java.util.Arrays;

public class BusinessData {
	private byte[] block;
	public BusinessData(byte[] block) {
		// The array is kept by reference, so later changes to it show up in encode and toString.
		this.block = block;
	}
	public Packet encode() {
		PacketBuilder builder = new PacketBuilder((byte) SocketConnection.REQUEST_HEADER, (byte) 27, (byte) SocketConnection.sessionCount++);
		builder.writeBytes(block);
		return builder.build();
	}
	
	@Override
	public String toString() {
		return "BusinessData [ block=" + Arrays.toString(block)
				+" ]";
	}
}
