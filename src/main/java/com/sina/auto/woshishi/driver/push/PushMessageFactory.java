/*
 * Chooses the notification class from the app_awake value in the extra object: 4 web, 6 order, 9
 * message.
 */
package com.sina.auto.woshishi.driver.push;

import org.json.JSONObject;

public class PushMessageFactory {

	public static PushMessage create(JSONObject json) {
		PushMessage message = null;
		JSONObject extra = json.optJSONObject("extra");
		String app_awake = extra.optString("app_awake");
		if ("4".equals(app_awake)) {
			message = new WebNotification(json);
		} else if ("6".equals(app_awake)) {
			message = new OrderNotification(json);
		} else if ("9".equals(app_awake)) {
			message = new MessageNotification(json);
		}
		// Any other value, including a missing one, gives null, so callers must check.
		return message;
	}
}
