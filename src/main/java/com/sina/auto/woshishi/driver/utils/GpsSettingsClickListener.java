/*
 * Positive-button handler for the GPS prompt: it opens the system location settings and then
 * dismisses the shared GpsUtils.gpsDialog.
 */
package com.sina.auto.woshishi.driver.utils;

import android.content.DialogInterface;

class GpsSettingsClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		GpsUtils.openLocationSettings();
		GpsUtils.gpsDialog.dismiss();
	}
}
