/*
 * Passes the PromptData from a what 101 message to checkUpdate. VersionApi and VersionCallback
 * report their failures as 102, and those messages fall through here with no effect.
 */
package com.sina.auto.woshishi.driver;

import android.os.Handler;
import android.os.Message;

import com.sina.auto.woshishi.driver.model.PromptData;

/**
 * Hands the server's version to checkUpdate; a failed check is ignored.
 */
class VersionHandler extends Handler {
	
	final MainActivity owner;

	VersionHandler(MainActivity owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == 101) {
			owner.checkUpdate((PromptData) msg.getData().getSerializable("data"));
		}
	}

}
