/*
 * Turns the service's messages into calls on the receiver's listener. Push data is unbundled into
 * a PushDataPacket and sent on as a PacketEvent, and the aid is sent on as a StringEvent. An
 * unbind request stops the receiver and then stops the service named by the msgreceive action for
 * this app id.
 */
package com.sina.push.spns.receiver;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.service.ControlMessage;
import com.sina.push.spns.service.PushDataMessage;
import com.sina.push.spns.store.Logger;

// 接收消息处理
class ReceiverHandler extends Handler {
	final PushServiceReceiver receiver;

	ReceiverHandler(PushServiceReceiver pushServiceReceiver) {
		receiver = pushServiceReceiver;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message types handled here: 6 shuts the receiver down, 3 carries push data and 9 carries
		// the aid.
		switch (msg.what) {
		case 6: // MSG_TYPE_UNBIND_MASTER
			try {
					Logger.debug("PushServiceReceiver MSG_TYPE_UNBIND_MASTER");
					// stop() sends the unregister message and unbinds before the service is
					// stopped.
					receiver.stop();
					String action = "sina.push.spns.action.msgreceive."
							+ receiver.appId;
					receiver.context.stopService(new Intent(action));
			} catch (Exception e) {
				Logger.error("PushServiceReceiver stopService err:"
						+ e.toString());
			}
			return;
		case 3: { // 推送消息
			try {
				PushDataMessage message = new PushDataMessage();
				Bundle data = msg.getData();
				// The bundle holds this app's Parcelables, so it needs the app's class loader to
				// unmarshal them.
				data.setClassLoader(receiver.context.getClassLoader());
				message.fromBundle(data);
				PushDataPacket packet = message.getPacket();
				receiver.listener.onPayload(new PacketEvent(packet));
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}
			return;
		case 9: { // GET_GDID
			try {
				ControlMessage message = new ControlMessage();
				Bundle data = msg.getData();
				data.setClassLoader(receiver.context.getClassLoader());
				message.fromBundle(data);
				String aid = message.getAid();

				Logger.debug("ServiceReceiver GET_GDID: " + aid);
				
				receiver.listener.onPayload(new StringEvent(aid));
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}
		}
			break;
		default:
			break;
		}
		// Reached only by type 9 and unknown types, because types 6 and 3 return earlier.
		super.handleMessage(msg);
	}
}
