package com.sina.push.spns.response;

/**
 * A plain holder for a host string and an address string.
 */
public class ServerInfo {
	private String host;
	private String address;

	public ServerInfo() {
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
