/*
 * Android service base that starts the shared PushManager when it is created and registers itself
 * as an observer, then unregisters and stops the manager when it is destroyed. Subclasses supply
 * onPayload to handle the messages that arrive.
 */
package com.sina.push.spns.receiver;

import android.app.Service;
import android.content.Context;
import android.text.TextUtils;

import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PreferenceUtil;

// 用于接收推送消息
public abstract class PushMsgRecvService extends Service implements
		PushObserver {
	private Context context;
	private PushManager pushManager;
	private PreferenceUtil config = null;

	public static boolean running = false;

	public void onCreate() {
		Logger.debug("SinaMsgService onCreate...");
		context = getApplicationContext();
		config = PreferenceUtil.getInstance(context);
		
		// Push starts only when an app id exists, the gdid is non-empty and push is enabled in
		// preferences. Otherwise the service stops itself at once and pushManager stays null,
		// which onDestroy checks for.
		if (config.getAppId() != null
				&& (!TextUtils.isEmpty(config.getGdid())) && config.isPushServiceEnabled()) {
			pushManager = PushManager.getInstance(this.getApplicationContext());
			pushManager.addObserver(this);
			pushManager.start(this.getApplicationContext());
		} else {
			Logger.debug(config.getAppId() + ":" + config.getGdid()
					+ ":" + config.isPushServiceEnabled()+ ":" +config.getUid()+ "：" + "SinaMsgService stop");
			stopSelf();
		}
	}

	public void onDestroy() {
		Logger.debug("SinaMsgService onDestroy...");
		
		if (pushManager != null) {
			pushManager.removeObserver(this);
			pushManager.stop(this.getApplicationContext());
		}
		
		super.onDestroy();
	}

}
