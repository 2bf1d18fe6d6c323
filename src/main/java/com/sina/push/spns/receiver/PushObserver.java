/*
 * Receives each payload that a PushClient passes on through notifyObservers.
 */
package com.sina.push.spns.receiver;

// 服务接收到消息事件
public interface PushObserver {
	public void onPayload(Payload<?> payload);
}
