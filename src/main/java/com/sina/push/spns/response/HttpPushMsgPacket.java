/*
 * Holds the result of an HTTP push reply. It keeps status fields (result, code, msg, dext), a
 * reconnect wait, the aid, a connect type, a stated message count and the list of PushMsgPacket
 * messages. Unlike the other packets it does not extend BasePacket, so it has no session id.
 */
package com.sina.push.spns.response;

import java.util.ArrayList;

public class HttpPushMsgPacket {

	private int result;
	private String msg;
	private int reconnectWait;
	private String aid;
	private int messageCount;
	private int connectType;
	private int code;
	private ArrayList<PushMsgPacket> messages;
	private String dext;

	/**
	 * messages starts empty, and getMessages returns this same list, so callers add to it
	 * directly.
	 */
	public HttpPushMsgPacket() {
		messages = new ArrayList<PushMsgPacket>();
	}

	public ArrayList<PushMsgPacket> getMessages() {
		return messages;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public int getResult() {
		return result;
	}

	public void setReconnectWait(int reconnectWait) {
		this.reconnectWait = reconnectWait;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getReconnectWait() {
		return reconnectWait;
	}

	/**
	 * messageCount is stored as given and is not checked against messages.size().
	 */
	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public void setDext(String dext) {
		this.dext = dext;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getAid() {
		return aid;
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getDext() {
		return dext;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("HttpPushMsgPacket = ");
		sb.append("result:");
		sb.append(getResult()).append(" code:");
		sb.append(getCode()).append(" msg:");
		sb.append(getMsg()).append(" dext:");
		sb.append(getDext()).append(" reconnectWait:");
		sb.append(getReconnectWait()).append(" aid:");
		sb.append(getAid()).append(" connectType:");
		sb.append(getConnectType()).append(" messageCount:");
		sb.append(getMessageCount());

		// Each message appends its id and data, for example " msg:(msgid:7 msgData:hi)", so the
		// text grows with the list.
		for (int i = 0; i < messages.size(); i++) {
			PushMsgPacket m = messages.get(i);
			sb.append(" msg:(msgid:").append(m.getMsgId());
			sb.append(" msgData:").append(m.getMsgData()).append(")");
		}

		return sb.toString();
	}

}
