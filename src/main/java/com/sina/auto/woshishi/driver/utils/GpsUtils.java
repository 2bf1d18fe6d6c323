/*
 * Checks whether the GPS provider is enabled and, when it is not, shows a dialog that offers the
 * location settings screen. The dialog and the last Context are static and shared with the two
 * click listeners. checkGpsEnabled must run first, because showGpsDialog and openLocationSettings
 * both use the stored context.
 */
package com.sina.auto.woshishi.driver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.sina.auto.woshishi.driver.R;

public class GpsUtils {
	static AlertDialog gpsDialog;
	private static Context context;
	
	public static void checkGpsEnabled(Context cxt) {
		if (cxt != context) {
			gpsDialog = null;  // a dialog shows only in the window of the activity that built it
		}
		context = cxt;
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) showGpsDialog();
	}
	
	private static void showGpsDialog() {
		// The dialog is built once for each context and reused on later checks with that same
		// context.
		if (gpsDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.gps_message)
				.setPositiveButton(R.string.settings, new GpsSettingsClickListener())
				.setNegativeButton(R.string.cancel, new GpsCancelClickListener());
			gpsDialog = builder.create();
		}
		gpsDialog.show();
	}
	
	static void	openLocationSettings() {
	    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    // NEW_TASK lets the settings screen start even when the stored context is not an activity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    context.startActivity(intent);
	}
}
