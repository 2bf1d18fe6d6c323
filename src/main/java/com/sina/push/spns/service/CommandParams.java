/*
 * A type 6 message that holds its data array by reference: setParams stores the array without
 * copying it.
 */
package com.sina.push.spns.service;

/**
 * Business data an app hands its service (command 3) to upload over the push connection.
 */
public class CommandParams extends PushMessage {
	private byte[] data;

	public CommandParams() {
		super(6);
	}

	public void setParams(byte[] data) {
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
