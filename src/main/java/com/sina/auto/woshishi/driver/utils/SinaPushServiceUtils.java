/*
 * Sets up a push client lazily through the library's PushManager and sends push ids to the server
 * through PushRegisterApi. enablePushService is the entry point. On the first call it runs
 * initPushService, which saves the app configuration and sets the can-push flag. initPushService
 * then calls enablePushService again, now with a client, to enable and start the service.
 * getInstance keeps one shared instance built from the first context it receives.
 */
package com.sina.auto.woshishi.driver.utils;

import android.content.Context;
import android.util.Log;

import com.sina.auto.woshishi.driver.api.PushRegisterApi;
import com.sina.push.spns.PushManager;

public class SinaPushServiceUtils {

	private Context context;
	private PushManager pushService;
	private static SinaPushServiceUtils instance;

	public SinaPushServiceUtils(Context context) {
		// Keeps the application context so that the shared instance does not hold on to an
		// activity.
		this.context = context.getApplicationContext();
	}

	public static SinaPushServiceUtils getInstance(Context context) {
		if (instance == null) {
			instance = new SinaPushServiceUtils(context);
		}
		return instance;
	}

	private void initPushService() {
		pushService = PushManager.getInstance(context);
		// The configuration values are fixed literals, and the user agent is built from device
		// details at this call.
		pushService.saveAppConfig("6032",
				context.getPackageName(),
				buildUserAgent(),
				"sina.push.spns.action.service.6032",
				"sina.push.spns.action.msgreceive.6032",
				"",
				"");

		pushService.setCanPushFlag(1);

		enablePushService();
	}

	public String buildUserAgent() {
		StringBuilder sb = new StringBuilder();
		// Format: model, two spaces and system version, then package name, version name and device
		// id, each joined by double underscores.
		sb.append(DeviceUtils.getModel()).append("  ").append(DeviceUtils.getSystemVersion(true))
				.append("__").append(context.getPackageName()).append("__")
				.append(DeviceUtils.getVersionName(context)).append("__")
				.append(DeviceUtils.getDeviceId());
		Log.e("CLIENT_UA", sb.toString());
		return sb.toString();
	}

	public void submitData(String pushId) {
		// Each call creates a new PushRegisterApi to send the id.
		new PushRegisterApi().registerPushId(pushId);
	}

	public void enablePushService() {

		if (pushService != null) {
			// A SecurityException while enabling or starting is swallowed, so the call returns
			// normally even if the service did not start.
			try {
				pushService.setPushServiceEnabled(true);
				pushService.start();
			} catch (SecurityException e) {
			}
		} else {
			initPushService();
		}

	}

}
