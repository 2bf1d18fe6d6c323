/*
 * Moves the banner pager forward one page per message; the message's value is not read, so every
 * message advances the pager the same way.
 */
package com.sina.auto.woshishi.driver;

import android.os.Handler;
import android.os.Message;

class PicAutoScrollHandler extends Handler {
	
	final MainActivity owner;

	PicAutoScrollHandler(MainActivity owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		owner.picViewPager.setCurrentItem(owner.picViewPager.getCurrentItem()+1);
	}
	
}
