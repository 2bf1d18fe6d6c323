/*
 * One push message, acted on by handle.
 */
package com.sina.auto.woshishi.driver.push;

import org.json.JSONObject;

public interface PushMessage {
	public void handle(JSONObject json);
}
