/*
 * Confirms logout: sends the logout request, shows a loading message, then closes the dialog held
 * in MainActivity.logoutDialog.
 */
package com.sina.auto.woshishi.driver;

import android.view.View;

class LogoutSureListener implements View.OnClickListener {
	
	final MainActivity owner;
	
	LogoutSureListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.logoutApi.logout();
		owner.showLoading("正在退出登录,请稍后...", false);
		owner.logoutDialog.dismiss();
	}
}
