/*
 * Starts as type 1; setMessageType or setCommand switch it to 2.
 */
package com.sina.push.spns.service;

/**
 * Registers (1) or unregisters (2) a client with a push service; the app id names the client.
 */
public class ClientPacket extends PushMessage {
	public ClientPacket() {
		super(1);
	}
}
