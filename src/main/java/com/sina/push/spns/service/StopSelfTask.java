/*
 * Runnable that stops the push service, logging before and after the stopSelf call.
 */
package com.sina.push.spns.service;

import com.sina.push.spns.store.Logger;

class StopSelfTask implements Runnable{

	final SinaPushService service;
	StopSelfTask(SinaPushService service) {
		this.service = service;
	}
	
	public void run() {
		Logger.error("before stopself");
		service.stopSelf();
		Logger.error("after stopself");
	}

}
