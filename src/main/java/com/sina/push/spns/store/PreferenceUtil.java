/*
 * Process-wide store for push settings, split between two backends. The SharedPreferences file
 * sina_push_spns_pref holds app config, the logging flag and traffic counters, while user
 * identity, the push-enabled flag and the connection type go through PushDatabase. Several values
 * also sit in static fields, filled by saveAppConfig or lazily on first read, and later reads
 * return the cached value. getInstance must run before any accessor, and the instance keeps the
 * first context it receives.
 */
package com.sina.push.spns.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

@SuppressLint("NewApi")
public final class PreferenceUtil {
	private static String packageName = null;

	private static String aid = null;

	private static String pushEnabledCache = null;

	private SharedPreferences prefs;

	private static PreferenceUtil instance;
	
	private static String appId;
	
	private static String clientUa = null;
	
	private static String cachedWm = null;

	private static String cachedFrom = null;
	
	private Context context;
	
	private static String deviceId = null;
	
	private static String serviceAction = null;
	
	private static String receiverAction =null;
	
	private PreferenceUtil(Context context) {
		// Requests multi-process mode where the SDK is above 9; older versions fall back to
		// MODE_PRIVATE.
		this.prefs = context.getSharedPreferences("sina_push_spns_pref",
				Build.VERSION.SDK_INT > 9 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
		this.context = context;
	}

	public static synchronized PreferenceUtil getInstance(
			Context context) {
		// Later calls ignore their context argument.
		if (instance == null) {
			instance = new PreferenceUtil(context);
		}
		return instance;
	}
	
	public long getLong(String key) {
		// Missing keys read as 0.
		return prefs.getLong(key, 0);
	}
	
	public void setConnectionType(int connectionType) {
		try {
			// Database failures are only printed, so the stored type can stay unchanged.
			PushDatabase.getInstance(context).updatePreference("key.connection.type", String.valueOf(connectionType));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUploadTraffic(long upload) {
		putLong("key.net.traffic.upload", upload);
	}
	
	/**
	 * 压入int型键值对
	 * @param key
	 * @param value
	 */
	public void putInt(String key, int value) {
		// Stored as a String, so it must be read back with a string getter, because
		// SharedPreferences.getInt on it would fail.
		putString(key, String.valueOf(value));
	}
	
	/**
	 * 压入long型键值对
	 * @param key
	 * @param value
	 */
	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 压入appid、包名、语言、UA、action、wm、from
	 */
	public void saveAppConfig(String appId, String packageName,
			String language, String clientUa, String action, String receiverAction, String wm,
			String from) {
		// Static caches are updated along with the file, so getters in this process see the new
		// values without re-reading; language, wm and from are only written to the file.
		SharedPreferences.Editor editor = prefs.edit();
		PreferenceUtil.appId = appId;
		editor.putString("key.appid", appId);

		PreferenceUtil.packageName = packageName;
		editor.putString("key.package.name", packageName);
		
		editor.putString("key.lang", language);
		
		PreferenceUtil.clientUa = clientUa;
		editor.putString("key.client.ua", clientUa);
		
		PreferenceUtil.serviceAction = action;
		editor.putString("key.service.action", action);
		PreferenceUtil.receiverAction = receiverAction;
		editor.putString("key.msg.receiver.action", receiverAction);
		editor.putString("key.wm", wm);
		editor.putString("key.from", from);
		editor.commit();
	}
	
	public void setPushServiceEnabled(boolean isEnabled) {
		if (isEnabled) {
			PreferenceUtil.pushEnabledCache = "1";
		} else {
			PreferenceUtil.pushEnabledCache = "0";
		}
		// Stored as '1' or '0' in the database, not in SharedPreferences.
		PushDatabase.getInstance(context).updatePreference("key.is.pushservice.enable", PreferenceUtil.pushEnabledCache);
		Logger.debug("set PreferenceUtil.isPushServiceEnabled===============" + PreferenceUtil.pushEnabledCache);
	}
	
	public boolean isPushServiceEnabled() {
		// Reads the database on every call; only '1' counts as enabled, so a missing value gives
		// false.
		PreferenceUtil.pushEnabledCache = PushDatabase.getInstance(context).getPreference("key.is.pushservice.enable");
		Logger.debug("get PreferenceUtil.isPushServiceEnabled===============" + PreferenceUtil.pushEnabledCache);
		return "1".equals(PreferenceUtil.pushEnabledCache);
	}
	
	public void setDownloadTraffic(long download) {
		putLong("key.net.traffic.download", download);
	}
	
	public void setCanPush(String canPush) {
		putString("key.can.push", canPush);
	}
	
	public void setClientLoggable(boolean isClientLoggable) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("key.client.loggable", isClientLoggable);
		editor.commit();
	}
	
	public boolean hasGdid() {
		return !TextUtils.isEmpty(getGdid());
	}
	
	public String getGdid() {
		return PushDatabase.getInstance(context).getPreference("key.gdid");
	}
	
	public void setGdid(String gdid) {
		// Null is ignored, so this never clears an existing gdid.
		if (gdid != null) {
			PushDatabase.getInstance(context).updatePreference("key.gdid", gdid);
		}
	}
	
	public String getAppId() {
		// Read only once: the default is an empty string, so after the first load the static value
		// is returned until saveAppConfig replaces it.
		if (appId == null) {
			appId = context.getSharedPreferences("sina_push_spns_pref", Context.MODE_PRIVATE)
					.getString("key.appid", "");
		}
		return appId;
	}

	public void setAid(String aid) {
		// The cache takes the value even when it is empty, but only a non-empty aid is written.
		PreferenceUtil.aid = aid;
		if (!TextUtils.isEmpty(aid)) {
			PushDatabase.getInstance(context).updatePreference("key.aid", aid);
		}
	}
	
	public String getGsid() {
		return PushDatabase.getInstance(context).getPreference("key.gsid");
	}
	
	public void setNeedReportAid(String need) {
		PushDatabase.getInstance(context).updatePreference("key.need.report.aid", need);
	}
	
	/**
	 * 0 when the value is absent or not a number; LogWriter requires a uid above 0 for its log
	 * path.
	 */
	public long getUid() {
		long uid = 0;
		try {
			String uidStr = PushDatabase.getInstance(context).getPreference("key.uid");
			if (!TextUtils.isEmpty(uidStr)) {
				uid = Long.parseLong(uidStr);
			}
		} catch (NumberFormatException e) {
			Logger.error("parse uid error");
		}
		return uid;
	}
	
	public String getPackageName() {
		// Unlike getAppId, an empty cached value causes a re-read on each call.
		if (TextUtils.isEmpty(packageName)) {
			packageName = prefs.getString("key.package.name", "");
		}
		return packageName;
	}
	
	public String getClientUa() {
		if (TextUtils.isEmpty(clientUa)){
			clientUa = prefs.getString("key.client.ua", "");
		}
		return clientUa;
	}
	
	public String getLang() {
		return context.getSharedPreferences("sina_push_spns_pref",
				Context.MODE_PRIVATE).getString("key.lang", null);
	}
	
	public String getDeviceId() {
		if (TextUtils.isEmpty(deviceId)) {
			// Cached once non-empty; PushUtils supplies the value.
			deviceId = PushUtils.getDeviceId(context);
		}
		return deviceId;
	}
	
	public String getServiceAction() {
		if (TextUtils.isEmpty(serviceAction)) {
			serviceAction = prefs.getString("key.service.action", "");
		}
		return serviceAction;
	}
	
	public boolean isClientLoggable() {
		return context.getSharedPreferences("sina_push_spns_pref",
				Context.MODE_PRIVATE).getBoolean("key.client.loggable", false);
	}

	public String getWm() {
		return prefs.getString("key.wm", "");
	}

	public String getFrom() {
		return prefs.getString("key.from", "");
	}
	
	public String getAid() {
		if (TextUtils.isEmpty(aid)) {
			aid = PushDatabase.getInstance(context).getPreference("key.aid");
		}
		return aid;
	}
	
	public int getConnectionType() {
		// Defaults to 1 when the stored value is missing or not a number, since Integer.parseInt
		// throws NumberFormatException on both.
		int type = 1;
		try {
			String connectionType = PushDatabase.getInstance(context).getPreference("key.connection.type");
			type = Integer.parseInt(connectionType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	public long getUploadTraffic() {
		// Reads the same file through a fresh MODE_PRIVATE handle, not through prefs.
		return context.getSharedPreferences("sina_push_spns_pref",
				Context.MODE_PRIVATE).getLong("key.net.traffic.upload", 0);
	}
	
	public long getDownloadTraffic() {
		return context.getSharedPreferences("sina_push_spns_pref",
				Context.MODE_PRIVATE).getLong("key.net.traffic.download", 0);
	}

}
