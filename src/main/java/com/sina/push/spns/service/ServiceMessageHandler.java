/*
 * Handles messages on the service messenger: register (1) and unregister (2) of client app ids,
 * push data (3) passed into the service, an order from the master to unbind (6), event codes (7)
 * and stop (8).
 */
package com.sina.push.spns.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sina.push.spns.store.Logger;

public class ServiceMessageHandler extends Handler {
	final ServiceConnMgr manager;

	protected ServiceMessageHandler(ServiceConnMgr manager) {
		this.manager = manager;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: {
			PushMessage clientMessage = new ClientPacket();
			clientMessage.fromBundle(msg.getData());
			String appId = clientMessage.getAppId();
			// replyTo is stored as the client's messenger; a second register with the same app id
			// replaces it.
			manager.clients.put(appId, msg.replyTo);
			Logger.info("REGISTER_CLIENT server-appid="
					+ manager.service.getOwnInfo().getAppId()
					+ " client-appid=" + appId + " client-size="
					+ manager.clients.size());
			break;
		}
		case 2: {
			PushMessage clientMessage = new ClientPacket();
			clientMessage.fromBundle(msg.getData());
			manager.clients.remove(clientMessage.getAppId());
			Logger.info("UNREGISTER_CLIENT server-appid="
					+ manager.service.getOwnInfo().getAppId()
					+ " client-appid=" + clientMessage.getAppId() + " client-size="
					+ manager.clients.size());
			break;
		}
		case 3:
			try {
				PushMessage message = new PushDataMessage();
				Bundle data = msg.getData();
				// The service's class loader is set so that custom parcelables inside the bundle
				// can be unpacked.
				data.setClassLoader(manager.service.getClassLoader());
				message.fromBundle(data);
				Logger.info("ON_PUSH_DATA my-appid="
						+ manager.service.getOwnInfo().getAppId()
						+ " from appid=" + message.getAppId());
				manager.service.insertMessage(message);
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
			break;
		case 6:
			Logger.info("UNBIND_MASTER my-appid="
					+ manager.service.getOwnInfo().getAppId());
			// Unbinding first sends the unregister to the old master; resetSlave then runs with no
			// binding left.
			manager.unbindMaster();
			manager.service.resetSlave();
			break;
		case 7:
			// the event code arrives as the message object
			try {
				// A non-String obj makes this cast throw; the exception is caught and printed.
				String eventCode = (String)msg.obj;
				manager.service.getEventManager().handleEvent(eventCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8:
			manager.service.stopSelf();
		default:
			super.handleMessage(msg);
		}
	}

}
