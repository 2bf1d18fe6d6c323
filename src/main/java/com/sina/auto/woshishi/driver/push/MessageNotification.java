/*
 * Builds a push notification that opens MainActivity when tapped.
 */
package com.sina.auto.woshishi.driver.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.sina.auto.woshishi.driver.MainActivity;

import org.json.JSONObject;

public class MessageNotification extends PushNotification {

	public MessageNotification(JSONObject json) {
		super(json);
	}

	@Override
	protected void execute() {
	}

	/**
	 * Counts up from 90000 with each post, so each message notification gets a new id and none
	 * replaces another.
	 */
	private static int notificationId = 90000;

	@Override
	protected void configureBuilder(NotificationCompat.Builder builder, JSONObject json) {
		Intent intent = new Intent(context, MainActivity.class);
		// The request code is fixed, so every message notification shares one PendingIntent; that
		// is fine because the intent carries no extras.
		PendingIntent pi = PendingIntent.getActivity(context, 90000,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
	}

	@Override
	protected int getNotificationId() {
		return notificationId++;
	}
}
