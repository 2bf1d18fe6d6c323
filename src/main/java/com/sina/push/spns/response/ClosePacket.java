/*
 * Close packet holding three integers, closeWait, reconnectWait and reason; no units are fixed in
 * this class.
 */
package com.sina.push.spns.response;

public class ClosePacket extends BasePacket {
	private int closeWait;
	private int reconnectWait;
	private int reason;

	public ClosePacket() {
		super();
	}

	/**
	 * 获得关闭原因
	 * 
	 * @return
	 */
	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
	}

	/**
	 * 关闭时间
	 * 
	 * @return
	 */
	public int getCloseWait() {
		return closeWait;
	}

	public void setCloseWait(int closeWait) {
		this.closeWait = closeWait;
	}

	public int getReconnectWait() {
		return reconnectWait;
	}

	public void setReconnectWait(int reconnectWait) {
		this.reconnectWait = reconnectWait;
	}

	/**
	 * Gives text such as "[closeWait:0; reconnectWait:30; reason:1]" for logs.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append("closeWait:").append(closeWait);
		sb.append("; reconnectWait:").append(reconnectWait);
		sb.append("; reason:").append(reason);
		sb.append("]");
		return sb.toString();
	}

}
