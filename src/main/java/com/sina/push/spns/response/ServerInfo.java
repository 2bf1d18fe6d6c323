package com.sina.push.spns.response;

/**
 * The error code and message of a server's error answer (its errno and errmsg).
 */
public class ServerInfo {
	private String errorCode;
	private String errorMessage;

	public ServerInfo() {
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
