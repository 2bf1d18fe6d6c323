/*
 * Sends SDK requests in order on one worker thread. enqueue starts the thread when running is
 * false and adds the message. dispatchLoop, driven by SendTask, takes each message and hands it to
 * the service's PushTaskController. Messages taken while the service is shut down are dropped.
 */
package com.sina.push.spns.service;

import com.sina.push.spns.store.Logger;

import java.util.concurrent.LinkedBlockingQueue;

public class MessageSendQueue {

	private LinkedBlockingQueue<PushMessage> queue = new LinkedBlockingQueue<PushMessage>();

	private SinaPushService service = null;

	volatile boolean running = false;
	private Thread thread = null;

	public MessageSendQueue(SinaPushService service) {
		this.service = service;
	}

	final void dispatchLoop() {

		if (queue == null)
			return;

		while (true) {

			Logger.debug("--MessageSendHandler(" + queue.size()
					+ ")--->handleMessages---waiting");

			PushMessage message;
			try {
				// Blocks until a message arrives; an interrupt ends this pass, and SendTask calls
				// again while running is true.
				message = queue.take();
			} catch (InterruptedException e) {
				Logger.debug("mMsgQueue take interrupt : " + e.getMessage());
				break;
			}

			if (service.isShutDown()) {
				Logger.debug("ignore message when ShutDown");
				continue;
			}
			if (message != null) {
				Logger.debug("MessageSendHandler dispatch messages!");
				service.getConnectionManager().handlePushMessage(message);
			}
		}
	}

	public void start() {
		running = true;
		thread = new Thread(new SendTask(this));
		thread.setName("Dispatch-message");
		thread.start();
	}

	void enqueue(PushMessage message) {
		Logger.debug("--MessageSendHandler->insertMessage---");
		if (queue != null && message != null) {
			if(!isRunning()){
				start();
			}
			queue.add(message);
		}
	}
	
	boolean isRunning(){
		return running;
	}

}
