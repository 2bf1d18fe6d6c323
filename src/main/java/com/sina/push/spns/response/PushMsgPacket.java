/*
 * One pushed message, holding a feedback int, a message id and the message data; HttpPushMsgPacket
 * keeps a list of these.
 */
package com.sina.push.spns.response;

// 推送消息包
public class PushMsgPacket extends BasePacket {
	private int feedBack;
	private String msgId;
	private String msgData;

	public PushMsgPacket() {
		super();
	}

	public int getFeedBack() {
		return feedBack;
	}

	public void setMsgId(String msgid) {
		this.msgId = msgid;
	}

	public void setFeedBack(int feedback) {
		this.feedBack = feedback;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgData(String data) {
		this.msgData = data;
	}

	public String getMsgData() {
		return msgData;
	}

	/**
	 * Gives text such as "PushMsgPacket = feedBack:1 msgID:7 msgData:hi" for logs.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("PushMsgPacket = ");
		sb.append("feedBack:");
		sb.append(feedBack).append(" msgID:").append(msgId).append(" msgData:")
				.append(msgData);

		return sb.toString();
	}

}
