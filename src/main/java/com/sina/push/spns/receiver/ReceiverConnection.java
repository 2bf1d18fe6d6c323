/*
 * Callback for the bind started by PushServiceReceiver.start. On connect it records the binding,
 * wraps the binder in a Messenger and sends a type 1 register packet carrying the app id. On
 * disconnect it resets the receiver's service messenger.
 */
package com.sina.push.spns.receiver;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.push.spns.service.ClientPacket;
import com.sina.push.spns.service.PushMessage;
import com.sina.push.spns.store.Logger;

// 连接到服务端
class ReceiverConnection implements ServiceConnection {
	final PushServiceReceiver receiver;

	ReceiverConnection(PushServiceReceiver pushServiceReceiver) {
		receiver = pushServiceReceiver;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// Set first so that stop() still unbinds even if sending the register message fails.
		receiver.bound = true;
		receiver.serviceMessenger = new Messenger(service);
		// 消息类型 1: 注册客户端
		PushMessage request = new ClientPacket();
		request.setAppId(receiver.appId);
		request.setMessageType(1);
		Message msg = Message.obtain(null, 1);
		// replyTo gives the service the client messenger, so its later messages reach
		// ReceiverHandler.
		msg.replyTo = receiver.clientMessenger;
		msg.setData(request.toBundle());
		try {
			receiver.serviceMessenger.send(msg);
		} catch (RemoteException e) {
			Logger.error("PushServiceReceiver connect err! " + e.getMessage());
		}
		// The success log and the status event follow even when send threw.
		Logger.debug("appid=" + receiver.appId + " receiver register succ");
		receiver.listener.onPayload(new StatusEvent("service connected"));
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		Logger.error("PushServiceReceiver onServiceDisconnected!");
		// Only the messenger is cleared: the binding stays until stop() unbinds it, and the service
		// connects again when it is re-created.
		receiver.serviceMessenger = null;
	}
}
