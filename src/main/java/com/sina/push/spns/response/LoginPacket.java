/*
 * Login reply packet holding only a result code; its toString gives text such as "LoginPacket
 * [result=0]".
 */
package com.sina.push.spns.response;

public class LoginPacket extends BasePacket {
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LoginPacket ");
		sb.append("[result=").append(result).append("]");
		return sb.toString();
	}
}
