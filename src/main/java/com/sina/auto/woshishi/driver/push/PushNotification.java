/*
 * Runs the notification flow shared by all push messages. The constructor parses the payload into
 * PushData. handle runs execute, then applies the shared icon, default sound and vibration,
 * auto-cancel, ticker, title and text. The subclass then adds its tap intent, and the notification
 * is posted under the subclass's id.
 */
package com.sina.auto.woshishi.driver.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.sina.auto.woshishi.driver.BaseApplication;
import com.sina.auto.woshishi.driver.R;

import org.json.JSONObject;

public abstract class PushNotification extends BasePushMessage {
	protected PushData data;

	public PushNotification(JSONObject json) {
		super(json);
		parseExtra(json);
	}

	private void parseExtra(JSONObject json) {
		data = new PushData();
		// extra and mps are expected to be present; missing keys inside them take the optString
		// default instead of throwing.
		JSONObject extra = json.optJSONObject("extra");
		data.setDestination(extra.optString("destination"));
		data.setContent(extra.optString("content"));
		JSONObject mps = json.optJSONObject("mps");
		data.setTitle(mps.optString("title"));
	}

	protected abstract void configureBuilder(NotificationCompat.Builder builder, JSONObject json);

	@Override
	public void handle(JSONObject json) {
		super.handle(json);
		Context context = BaseApplication.getInstance();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher));
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setAutoCancel(true);
		builder.setTicker(data.getContent());
		builder.setContentTitle(data.getTitle());
		builder.setContentText(data.getContent());

		// Runs after the shared settings, so a subclass can add to them or override them.
		configureBuilder(builder, json);

		// Each subclass increments a static counter here, so every post gets a new id and
		// notifications stack instead of replacing one another.
		notificationManager.notify(getNotificationId(), builder.getNotification());
	}

	protected abstract int getNotificationId();
}
