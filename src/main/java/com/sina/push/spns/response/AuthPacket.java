/*
 * Holds the fields of an authentication reply: a result code, an aid, a close value and a gateway
 * ip and port. It is a plain data holder filled through its setters, with no parsing of its own.
 */
package com.sina.push.spns.response;

public class AuthPacket extends BasePacket {
	private int result;
	private String aid;
	private int close;

	private String gatewayIp;
	private int gatewayPort;
	private String gatewayAddr;

	public AuthPacket() {
		super();
	}

	public String getAid() {
		return aid;
	}

	public void setClose(int close) {
		this.close = close;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getGatewayIp() {
		return gatewayIp;
	}

	public void setGatewayPort(int gatewayPort) {
		this.gatewayPort = gatewayPort;
	}

	public void setGatewayIp(String gatewayIp) {
		this.gatewayIp = gatewayIp;
	}

	public int getGatewayPort() {
		return gatewayPort;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getResult() {
		return result;
	}

	/**
	 * Prints every field of this class for logging; the sessionId from BasePacket is not included.
	 */
	@Override
	public String toString() {
		return "AuthPacket [result=" + result + ", aid=" + aid + ", close="
				+ close + ", gatewayIp=" + gatewayIp + ", gatewayPort="
				+ gatewayPort + ", gatewayAddr=" + gatewayAddr + "]";
	}

}
