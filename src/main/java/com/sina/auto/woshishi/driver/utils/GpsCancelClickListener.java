/*
 * Negative-button handler for the GPS prompt; it dismisses the shared GpsUtils.gpsDialog.
 */
package com.sina.auto.woshishi.driver.utils;

import android.content.DialogInterface;

class GpsCancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		GpsUtils.gpsDialog.dismiss();
	}
}
