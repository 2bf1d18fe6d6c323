package com.sina.push.spns.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification展示管理器
 *
 */
public class NotificationDisplayer extends BaseDisplayer {

	private NotificationManager manager;
	private Notification notification;
	private int notificationId;

	public NotificationDisplayer(Context context) {
		super(context);
	}

	@Override
	protected void show() {
		manager = null;
		notification = null;
		notificationId = 0;
	}
}
