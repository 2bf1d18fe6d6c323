/*
 * Builds the push-feedback request, a type-18 Packet with msgId and aid, numbered from the shared
 * SocketConnection.sessionCount counter.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.PacketBuilder;
import com.sina.push.spns.protocol.SocketConnection;

/**
 * 创建推送反馈包
 */
public class PushFeedBackMessage {

	private String msgId;
	private String aid;
	
	public PushFeedBackMessage(String msgId, String aid) {
		super();
		this.msgId = msgId;
		this.aid = aid;
	}

	public Packet encode() {
		PacketBuilder builder = new PacketBuilder((byte) SocketConnection.REQUEST_HEADER, (byte) 18, (byte) SocketConnection.sessionCount++);
		// msgId comes before aid; swapping them changes the payload the receiver parses.
		builder.writeString(msgId).writeString(aid);
		return builder.build();
	}

	@Override
	public String toString() {
		return "PushFeedBackMessage [msgid=" + msgId + ", aid=" + aid	+ "]";
	}
}
