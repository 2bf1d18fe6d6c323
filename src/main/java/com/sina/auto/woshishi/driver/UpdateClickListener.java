/*
 * The update button starts the APK download when the URL is non-empty, then always closes the
 * update dialog held in MainActivity.
 */
package com.sina.auto.woshishi.driver;

import android.text.TextUtils;
import android.view.View;

class UpdateClickListener implements View.OnClickListener {
	
	final MainActivity owner;
	
	private final String url;

	UpdateClickListener(MainActivity owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		if (!TextUtils.isEmpty(url)) {
			owner.downloadUpdate(url);
		}
		owner.updateDialog.dismiss();
	}
}
