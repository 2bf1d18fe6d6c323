/*
 * Reply packet for a clicked message, holding the result code and the message id it refers to.
 */
package com.sina.push.spns.response;

public class ClickMsgPacket extends BasePacket {
	private int result;
	private String msgId;

	public ClickMsgPacket() {
		super();
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgId() {
		return msgId;
	}

	/**
	 * Gives text such as "ClickMsgPacket = result:0 msgID:abc".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("ClickMsgPacket = ");
		sb.append("result:");
		sb.append(result).append(" msgID:").append(msgId);

		return sb.toString();
	}
}
