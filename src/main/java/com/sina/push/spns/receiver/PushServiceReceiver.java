/*
 * Binds to the push service named by the configured action and exchanges Messenger messages with
 * it. start binds and reports a status event. ReceiverConnection registers this client once the
 * service connects, and ReceiverHandler delivers the service's messages through clientMessenger to
 * the listener. stop sends an unregister message if a service messenger exists, then unbinds.
 */
package com.sina.push.spns.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.push.spns.service.ClientPacket;
import com.sina.push.spns.service.PushMessage;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PreferenceUtil;

// 服务接收器
public class PushServiceReceiver extends PushReceiver {

	Messenger serviceMessenger;
	Context context;
	String appId;
	/**
	 * Sent as replyTo in the register message, so the service's messages arrive in
	 * ReceiverHandler.
	 */
	final Messenger clientMessenger = new Messenger(new ReceiverHandler(this));
	/**
	 * ReceiverConnection sets this and stop() clears it. It guards unbindService, so stop() unbinds
	 * at most once per connection.
	 */
	boolean bound = false;

	private ServiceConnection connection = new ReceiverConnection(this);

	public PushServiceReceiver(Context applicationContext) {
		context = applicationContext;
	}

	@Override
	public void start() {
		PreferenceUtil config = PreferenceUtil.getInstance(context);
		String action = config.getServiceAction();
		// Kept as text for the register and unregister packets that are sent later.
		appId = String.valueOf(config.getAppId());
		Intent service = new Intent(action);
		context.bindService(service, connection, Context.BIND_AUTO_CREATE);
		listener.onPayload(new StatusEvent("start service action:" + action));
	}

	@Override
	public void stop() {
		// 消息类型 2: 注销客户端 (MSG_TYPE_UNREGISTER_CLIENT)
		PushMessage request = new ClientPacket();
		request.setAppId(appId);
		request.setMessageType(2);
		Message msg = Message.obtain(null, 2);
		msg.setData(request.toBundle());
		try {
			// Skipped when the service never connected or has since disconnected; the unbind below
			// still runs.
			if (serviceMessenger != null) {
				serviceMessenger.send(msg);
				Logger.debug("stopReceive MSG_TYPE_UNREGISTER_CLIENT");
			}
		} catch (RemoteException e) {
			Logger.error("PushServiceReceiver stop! " + e.getMessage());
		}

		if (bound) {
			context.unbindService(connection);
			bound = false;
		}
		Logger.debug("PushServiceReceiver stopReceive! ");
	}

}
