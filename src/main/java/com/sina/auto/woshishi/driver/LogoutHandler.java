/*
 * A logout result, what 101, empties the stored mobile and session id, the values BaseApi puts
 * into signed order requests. It then clears loggedIn, refreshes the login button and shows an
 * empty OrderPage. Any other result only shows the error toast, so the login state stays as it
 * was.
 */
package com.sina.auto.woshishi.driver;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sina.auto.woshishi.driver.model.OrderPage;

/**
 * On a successful logout clears the stored login and shows the logged-out screen.
 */
class LogoutHandler extends Handler {
	
	final MainActivity owner;

	LogoutHandler(MainActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.dismissLoading();
		if (msg.what == 101) {
			owner.app.getUserStore().setMobile("");
			owner.app.getUserStore().setSessionId("");
			owner.loggedIn = false;
			owner.refreshLoginButton();
			owner.updateOrderView(new OrderPage());
		} else {
			Toast.makeText(owner, msg.getData().getString("ERRORMSG"), Toast.LENGTH_SHORT).show();
		}
	}

}
