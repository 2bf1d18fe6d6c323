/*
 * Static helpers that read the device model, the Android release string, the installed app's
 * versionName and the telephony device id.
 */
package com.sina.auto.woshishi.driver.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.sina.auto.woshishi.driver.BaseApplication;

public class DeviceUtils {
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * withName: "Android 4.4" instead of "4.4"
	 */
	public static String getSystemVersion(boolean withName) {
		return withName ? "Android " + Build.VERSION.RELEASE : Build.VERSION.RELEASE;
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getDeviceId() {
		// The application instance is used instead of a caller's context.
		TelephonyManager tm = (TelephonyManager) BaseApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
