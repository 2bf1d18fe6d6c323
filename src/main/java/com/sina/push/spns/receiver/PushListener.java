/*
 * Callback that a PushReceiver uses to hand each incoming payload to its owner.
 */
package com.sina.push.spns.receiver;

// 服务器消息接口
public interface PushListener {

	public void onPayload(Payload<?> payload);

}
