/*
 * Heartbeat packet carrying one interval value. Its toString gives text such as "HeartBeatPacket
 * [heartBeatTime=300]".
 */
package com.sina.push.spns.response;

public class HeartBeatPacket extends BasePacket {
	private int heartBeatTime;

	public int getHeartBeatTime() {
		return heartBeatTime;
	}

	public void setHeartBeatTime(int heartBeatTime) {
		this.heartBeatTime = heartBeatTime;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("HeartBeatPacket ");
		sb.append("[heartBeatTime=").append(heartBeatTime).append("]");
		return sb.toString();
	}
	
	
}
