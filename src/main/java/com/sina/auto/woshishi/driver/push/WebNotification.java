/*
 * Builds a push notification that opens WebViewActivity on the destination URL. A destination that
 * is not an http or https URL leaves the notification with no tap action.
 */
package com.sina.auto.woshishi.driver.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.webkit.URLUtil;

import com.sina.auto.woshishi.driver.ui.WebViewActivity;

import org.json.JSONObject;

public class WebNotification extends PushNotification {

	public WebNotification(JSONObject json) {
		super(json);
	}

	@Override
	protected void execute() {
	}

	private static int notificationId = 40000;

	@Override
	protected void configureBuilder(NotificationCompat.Builder builder, JSONObject json) {
		String url = data.getDestination();
		if (!URLUtil.isNetworkUrl(url)) {
			return;
		}

		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WebViewActivity.TAG_EXTRA, url);
		// Follows the same request-code scheme as OrderNotification: the code is read before the
		// counter, starting at 40000, is incremented, so it matches the notification id.
		PendingIntent pi = PendingIntent.getActivity(context, notificationId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
	}

	@Override
	protected int getNotificationId() {
		return notificationId++;
	}
}
