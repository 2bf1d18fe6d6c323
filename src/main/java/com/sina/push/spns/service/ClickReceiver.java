/*
 * Turns a notification-click broadcast for this app id into a click feedback message sent through
 * the service's connection manager. The clicked packet arrives as a parcelable extra whose key
 * also ends in the app id.
 */
package com.sina.push.spns.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.message.ClickFeedBackMessage;
import com.sina.push.spns.model.ClickFeedBean;
import com.sina.push.spns.store.Logger;

class ClickReceiver extends BroadcastReceiver {
	final SinaPushService service;
	ClickReceiver(SinaPushService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Logger.debug("ClickReceiver onReceive , action: " + intent.getAction());
			String action = intent.getAction();
			String clickAction = "com.sina.notification.click.action." + service.appConfig.getAppId();
			
			if (clickAction.equals(action)) {
				Logger.debug("onReceive clickAction:" + clickAction);
				ClickFeedBean clickPacket = intent.getParcelableExtra("key.notification.click.packet" + service.appConfig.getAppId());
				
				// A click broadcast without the packet extra is ignored.
				if (clickPacket != null) {
					Logger.debug("ClickReceiver onReceive , ClickFeedBackMessage, msgID: " + clickPacket.getMsgId());
					// The feedback carries the click time as whole seconds since the epoch, cast
					// to int.
					int time = (int) (System.currentTimeMillis()/1000);
					ClickFeedBackMessage feedBack = new ClickFeedBackMessage(clickPacket.getMsgId(), service.appConfig.getAid(), time);
					service.connectionManager.sendClickFeedBack(feedBack);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
