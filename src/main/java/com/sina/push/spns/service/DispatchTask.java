/*
 * Runs MessageDispatcher.dispatchLoop on the dispatcher's thread, pausing 500 ms between passes
 * while running is true; any exception ends the thread and clears running, so the next enqueue
 * starts a new one.
 */
package com.sina.push.spns.service;

import com.sina.push.spns.store.Logger;

class DispatchTask implements Runnable {

	final MessageDispatcher	dispatcher;
	DispatchTask(MessageDispatcher dispatcher){
		this.dispatcher = dispatcher;
	}
	@Override
	public void run() {
		try{
			while (dispatcher.running) {
				dispatcher.dispatchLoop();
				Thread.sleep(500);
			}
		}catch (Exception e) {
			e.printStackTrace();
			Logger.error("handleMessages ex:" + e.toString());
		} finally {
			dispatcher.running = false;
		}
		
	}

	
}
