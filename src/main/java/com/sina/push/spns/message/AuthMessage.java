/*
 * Holds the fields of an authentication request and serializes them into a type-12 Packet under
 * the request header. Each encode call takes the current value of the shared
 * SocketConnection.sessionCount counter and advances it, so every call uses up a sequence number,
 * even repeated encodes of one object.
 */
package com.sina.push.spns.message;

import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.PacketBuilder;
import com.sina.push.spns.protocol.SocketConnection;

public class AuthMessage {
	private String aid;
	private String gdid;
	private String clientUa;
	private String tokenId;
	private int appId;
	private String gsid;
	private int uid;
	private int master;
	
	public AuthMessage(String aid, String gdid, String clientUa, String tokenId, int appId, String gsid, int uid, int master) {
		this.aid = aid;
		this.gdid = gdid;
		this.clientUa = clientUa;
		this.tokenId = tokenId;
		this.appId = appId;
		this.gsid = gsid;
		this.uid = uid;
		this.master = master;
	}
	
	public Packet encode() {
		PacketBuilder builder = new PacketBuilder((byte) SocketConnection.REQUEST_HEADER, (byte) 12, (byte) SocketConnection.sessionCount++);
		// The field order and int widths (appId 2, uid 4, master 1) are the wire layout, so
		// reordering these calls changes what the receiver reads.
		builder.writeString(aid).writeString(gdid).writeString(clientUa).writeString(tokenId).writeInt(appId, 2).writeString(gsid).writeInt(uid, 4).writeInt(master, 1);
		return builder.build();
	}
	@Override
	public String toString() {
		return "AuthMessage [gdid=" + gdid + ", aid=" + aid
				+ ", client_ua=" + clientUa + ", tokenid=" + tokenId
				+ ", appid=" + appId + ", gsid=" + gsid + ", uid=" + uid
				+ ", master=" + master + "]";
	}
}
