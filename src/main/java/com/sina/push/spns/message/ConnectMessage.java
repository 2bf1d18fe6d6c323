/*
 * Serializes a connect request into a type-21 Packet, drawing its sequence byte from the shared
 * SocketConnection.sessionCount counter. It carries the same identity fields as AuthMessage but in
 * a different order: uid goes through writeLong instead of a width-4 int, and tokenId comes after
 * uid.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.PacketBuilder;
import com.sina.push.spns.protocol.SocketConnection;

public class ConnectMessage {
	private String aid;
	private String gdid;
	private String clientUa;
	private int appId;
	private String gsid;
	private long uid;
	private String tokenId;
	private int master;
	
	public ConnectMessage(String aid, String gdid, String clientUa, int appId, String gsid, long uid, String tokenId, int master) {
		super();
		this.aid = aid;
		this.gdid = gdid;
		this.clientUa = clientUa;
		this.appId = appId;
		this.gsid = gsid;
		this.uid = uid;
		this.tokenId = tokenId;
		this.master = master;
	}
	
	public Packet encode() {
		PacketBuilder builder = new PacketBuilder((byte) SocketConnection.REQUEST_HEADER, (byte) 21, (byte) SocketConnection.sessionCount++);
		// appId uses width 2 and master width 1; the field order here is the wire layout.
		builder.writeString(aid).writeString(gdid).writeString(clientUa).writeInt(appId, 2).writeString(gsid).writeLong(uid).writeString(tokenId).writeInt(master, 1);
		return builder.build();
	}

	@Override
	public String toString() {
		return "ConnectMessage [aid=" + aid + ", gdid=" + gdid
				+ ", client_ua=" + clientUa + ", appid=" + appId + ", gsid="
				+ gsid + ", uid=" + uid + ", tokenid=" + tokenId + ", master="
				+ master + "]";
	}
}
