package com.sina.auto.woshishi.driver;

import android.os.SystemClock;

class AutoScrollRunnable implements Runnable {
	
	final MainActivity owner;

	AutoScrollRunnable(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Runs until the screen's onDestroy interrupts it. Every 10 s while autoScrollEnabled is
		// set, it asks the handler to advance the pager.
		while (!Thread.currentThread().isInterrupted()) {
			if (owner.autoScrollEnabled) {
				SystemClock.sleep(10000L);
				owner.autoScrollHandler.sendEmptyMessage(owner.currentPage.get());
			}
			
		}
		
	}
	
}
