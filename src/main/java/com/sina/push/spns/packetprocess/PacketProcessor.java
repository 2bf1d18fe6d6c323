/*
 * Sends each pushed packet to a displayer. Dialog packets go out as a broadcast whose action
 * carries the app id, and ShowDialogBroadcastReceiver receives it; every other packet is shown at
 * once through display.
 */
package com.sina.push.spns.packetprocess;

import android.content.Intent;

import com.sina.push.spns.event.BaseDisplayer;
import com.sina.push.spns.event.NotificationDisplayer;
import com.sina.push.spns.event.PushEvent;
import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.service.SinaPushService;

/**
 * Shows the packets of this app that the app does not handle itself.
 */
public class PacketProcessor {
	private SinaPushService service;

	public PacketProcessor(SinaPushService service) {
		this.service = service;
	}

	/**
	 * A packet without mps has nothing to show. Show type 1 is a dialog, which needs the main
	 * thread, so it goes to ShowDialogBroadcastReceiver; any other type is a notification.
	 */
	public void process(PushDataPacket packet) {
		if (packet.getMps() == null) {
			return;
		}
		if (packet.getMps().getShowType() == 1) {
			// The app id in the action, together with the permission the broadcast requires,
			// limits delivery to holders of that permission that listen for this app's action.
			Intent intent = new Intent("com.sina.showdialog.action." + service.getAppConfig().getAppId());
			intent.putExtra("key.packet", packet);
			service.sendBroadcast(intent, "com.sina.permission.SINA_PUSH");
		} else {
			display(packet, new NotificationDisplayer(service, packet));
		}
	}

	static void display(final PushDataPacket shown, final BaseDisplayer by) {
		PushEvent event = new PushEvent() {
			@Override
			public void handle() {
				// handle() sets the event's packet and displayer fields, and release() then runs
				// on the same event, in that order.
				packet = shown;
				displayer = by;
			}
		};
		event.handle();
		event.release();
	}
}
