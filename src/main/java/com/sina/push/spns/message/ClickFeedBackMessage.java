/*
 * Builds the click-feedback request, a type-22 Packet carrying msgId, aid and a time value,
 * numbered from the shared SocketConnection.sessionCount counter.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.PacketBuilder;
import com.sina.push.spns.protocol.SocketConnection;

/**
 * 创建推送点击反馈包
 */
public class ClickFeedBackMessage {

	private String msgId;
	private String aid;
	private int time;
	
	public ClickFeedBackMessage(String msgId, String aid, int time) {
		super();
		this.msgId = msgId;
		this.aid = aid;
		this.time = time;
	}

	public Packet encode() {
		PacketBuilder builder = new PacketBuilder((byte) SocketConnection.REQUEST_HEADER, (byte) 22, (byte) SocketConnection.sessionCount++);
		// The order is msgId, aid, then time at width 4; fields are read by position, so this
		// order must not change.
		builder.writeString(msgId).writeString(aid).writeInt(time, 4);
		return builder.build();
	}

	public String getMsgId() {
		return msgId;
	}

	@Override
	public String toString() {
		return "ClickFeedBackMessage [msgid=" + msgId + ", aid=" + aid	+ ",time=" + time + "]";
	}
}
