/*
 * Holds a connect reply: a result code, a needAuth flag, a close value and the server ip and port.
 * It is a data holder filled through its setters.
 */
package com.sina.push.spns.response;

public class ConnectPacket extends BasePacket {
	private int result;
	private String protocolVersion;
	/**
	 * needAuth is kept as an int flag rather than as a boolean.
	 */
	private int needAuth;
	private String serverAddr;
	private int close;
	private String serverIp;
	private int serverPort;

	public ConnectPacket() {
		super();
	}

	public int getResult() {
		return result;
	}

	public void setClose(int close) {
		this.close = close;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	/**
	 * 网关是否需要验证
	 * 
	 * @return
	 */
	public int getNeedAuth() {
		return needAuth;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setNeedAuth(int needAuth) {
		this.needAuth = needAuth;
	}

	/**
	 * 获得网关端口
	 * 
	 * @return
	 */
	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	/**
	 * Lists the fields of this class for logs; sessionId is left out.
	 */
	@Override
	public String toString() {
		return "ConnectPacket [result=" + result + ", protocolVersion="
				+ protocolVersion + ", needAuth=" + needAuth
				+ ", serverAddr=" + serverAddr + ", close=" + close
				+ ", serverIp=" + serverIp + ", serverPort=" + serverPort + "]";
	}
}
