/*
 * Ends the double-back exit window: any message clears MainActivity.exitPending, so the next back
 * press again only warns.
 */
package com.sina.auto.woshishi.driver;

import android.os.Handler;
import android.os.Message;

class ExitHandler extends Handler {
	
	final MainActivity owner;

	ExitHandler(MainActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		owner.exitPending = false;
	}

}
