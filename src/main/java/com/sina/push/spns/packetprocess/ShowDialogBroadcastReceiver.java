/*
 * Receives the dialog broadcast that PacketProcessor sends and shows its packet through a
 * DialogDisplayer.
 */
package com.sina.push.spns.packetprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.event.DialogDisplayer;
import com.sina.push.spns.response.PushDataPacket;

/**
 * Shows the packet a PacketProcessor broadcasts as a dialog, on the main thread.
 */
public class ShowDialogBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Without this class loader, the intent's extras cannot rebuild the PushDataPacket
		// parcelable when they are unparcelled.
		intent.setExtrasClassLoader(PushDataPacket.class.getClassLoader());
		PushDataPacket packet = intent.getParcelableExtra("key.packet");
		PacketProcessor.display(packet, new DialogDisplayer(context, packet));
	}
}
