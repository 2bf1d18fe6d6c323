/*
 * Runs ApkDownloader on the thread that MainActivity.downloadUpdate starts, passing it the
 * activity's downloadCallback handler.
 */
package com.sina.auto.woshishi.driver;

import com.sina.auto.woshishi.driver.utils.ApkDownloader;

class UpdateDownloadTask implements Runnable {

	final MainActivity owner;
	
	private final String url;

	UpdateDownloadTask(MainActivity owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		ApkDownloader.downloadApk(owner, url, owner.downloadCallback);
	}
}
