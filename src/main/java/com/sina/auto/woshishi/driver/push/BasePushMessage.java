/*
 * Base for push messages: it keeps the payload and the application context. handle ignores its
 * argument and runs the subclass's execute.
 */
package com.sina.auto.woshishi.driver.push;

import android.content.Context;

import com.sina.auto.woshishi.driver.BaseApplication;

import org.json.JSONObject;

public abstract class BasePushMessage implements PushMessage {
	protected JSONObject json;
	protected Context context;

	public BasePushMessage(JSONObject json) {
		this.json = json;
		// The application instance is used so the context outlives any activity.
		this.context = BaseApplication.getInstance();
	}

	protected abstract void execute();

	@Override
	public void handle(JSONObject json) {
		this.execute();
	}
}
