/*
 * Posted by MessageDispatcher after a failed delivery; when run, it raises the message's retry
 * count and adds it to the back of the dispatcher's queue for another attempt.
 */
package com.sina.push.spns.service;

import com.sina.push.spns.store.Logger;

class RetryTask implements Runnable {

	final MessageDispatcher dispatcher;
	
	public RetryTask(MessageDispatcher dispatcher, PushMessage message) {
		super();
		this.dispatcher = dispatcher;
		this.message = message;
	}

	private final PushMessage	message;
	
	@Override
	public void run() {
		message.incrementRetryCount();
		dispatcher.messageQueue.add(message);
		Logger.debug("retry appid:" + message.getAppId()
				+ " retrycount: " + message.getRetryCount());
	}

}
