/*
 * Encodes a login request as a type-14 Packet, taking the next shared
 * SocketConnection.sessionCount value.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.PacketBuilder;
import com.sina.push.spns.protocol.SocketConnection;

public class LoginMessage {
	private String aid;
	private String gdid;
	private int appId;
	private int master;
	
	/**
	 * The parameter order (gdid, appId, aid, master) differs from the field order; it matches the
	 * wire order used in encode.
	 */
	public LoginMessage(String gdid, int appId, String aid, int master) {
		this.aid = aid;
		this.gdid = gdid;
		this.appId = appId;
		this.master = master;
		
	}
	public Packet encode() {
		PacketBuilder builder = new PacketBuilder((byte) SocketConnection.REQUEST_HEADER, (byte) 14, (byte) SocketConnection.sessionCount++);
		// Widths are appId 2 and master 1.
		builder.writeString(gdid).writeInt(appId, 2).writeString(aid).writeInt(master, 1);
		return builder.build();
		
	}

	@Override
	public String toString() {
		return "LoginMessage [gdid=" + gdid + ", appid=" + appId + ", aid="
				+ aid + ", master=" + master + "]";
	}
	
}
