/*
 * Closes the logout confirmation dialog without logging out, dismissing whatever
 * MainActivity.logoutDialog currently holds.
 */
package com.sina.auto.woshishi.driver;

import android.view.View;

class LogoutCancelListener implements View.OnClickListener {
	
	final MainActivity owner;
	
	LogoutCancelListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.logoutDialog.dismiss();
	}
}
