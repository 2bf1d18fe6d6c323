/*
 * Builds a push notification that opens OrderDetailsActivity for the order id held in destination.
 * When the id is empty, the notification is posted with no tap action.
 */
package com.sina.auto.woshishi.driver.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.sina.auto.woshishi.driver.ui.OrderDetailsActivity;
import com.sina.auto.woshishi.driver.utils.StringUtils;

import org.json.JSONObject;

public class OrderNotification extends PushNotification {

	public OrderNotification(JSONObject json) {
		super(json);
	}

	@Override
	protected void execute() {
	}

	private static int notificationId = 60000;

	@Override
	protected void configureBuilder(NotificationCompat.Builder builder, JSONObject json) {
		String id = data.getDestination();
		if (StringUtils.isEmpty(id)) {
			return;
		}
		Intent intent = new Intent(context, OrderDetailsActivity.class);
		intent.putExtra(OrderDetailsActivity.ORDER_ID_EXTRA, id);
		// Read before getNotificationId increments the counter, so the request code equals the
		// notification id, 60000 for the first one. Distinct codes stop FLAG_UPDATE_CURRENT from
		// overwriting an earlier order id extra.
		PendingIntent pi = PendingIntent.getActivity(context, notificationId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pi);
	}

	@Override
	protected int getNotificationId() {
		return notificationId++;
	}
}
