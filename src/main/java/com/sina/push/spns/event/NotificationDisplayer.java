/*
 * Shows a push message in the status bar. The constructor builds the whole notification up front,
 * including a broadcast PendingIntent that carries a ClickFeedBean with the message id. show then
 * posts it under an id derived from that message id and clears its fields.
 */
package com.sina.push.spns.event;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.model.ClickFeedBean;
import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.store.PreferenceUtil;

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

	/**
	 * Shows the packet's mps title and summary; a tap broadcasts its message id to the service,
	 * which sends the click feedback.
	 */
	public NotificationDisplayer(Context context, PushDataPacket packet) {
		super(context);
		title = packet.getMps().getTitle();
		text = packet.getMps().getSummary();
		// Equal message ids give the same id, so a repeat replaces the earlier notification
		// instead of adding one; the same value is the PendingIntent request code.
		notificationId = packet.getMsgId().hashCode();
		String appId = PreferenceUtil.getInstance(context).getAppId();
		// Both the action and the extra key end in the app id, so each app id gets its own action
		// and key.
		Intent click = new Intent("com.sina.notification.click.action." + appId);
		click.putExtra("key.notification.click.packet" + appId, new ClickFeedBean(packet.getMsgId()));
		// FLAG_UPDATE_CURRENT makes a reused request code take this intent's extras, and
		// setAutoCancel removes the notification once it is tapped.
		notification = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title).setContentText(text).setTicker(text).setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, notificationId, click,
						PendingIntent.FLAG_UPDATE_CURRENT)).build();
	}

	@Override
	protected void show() {
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(notificationId, notification);
		manager = null;
		notification = null;
		notificationId = 0;
	}
}
