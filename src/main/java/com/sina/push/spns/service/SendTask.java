/*
 * Drives MessageSendQueue.dispatchLoop, pausing 500 ms between passes; an interrupt ends quietly,
 * other exceptions are logged, and either way running is cleared so enqueue starts a new thread.
 */
package com.sina.push.spns.service;

import com.sina.push.spns.store.Logger;

class SendTask implements Runnable {
	final MessageSendQueue	queue;

	SendTask(MessageSendQueue queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		try {
			while (queue.running) {
				queue.dispatchLoop();
				Thread.sleep(500);
			}
		} catch (InterruptedException e) {
			
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("handleMessages ex:" + e.toString());
		} finally {
			queue.running = false;
		}
	}

}
