/*
 * Keeps pending push events keyed by request code and runs one when asked. removeEvent takes the
 * event out of the map, lets it handle itself, then releases it, which shows its displayer.
 */
package com.sina.push.spns.event;

import com.sina.push.spns.service.SinaPushService;

import java.util.HashMap;

/**
 * 事件管理器
 * 
 *
 */
public class EventManager {

	private HashMap<String, PushEvent> events = null;
	private SinaPushService service;

	public EventManager(SinaPushService service) {
		this.service = service;
		this.events = new HashMap<String, PushEvent>();
	}

	/**
	 * A client's request (service message 7) to run the event waiting under this code.
	 */
	public void handleEvent(String code) {
		removeEvent(code);
	}
	
	public void removeEvent(String requestId){
		// Removing first means a code is acted on once; an unknown or repeated code finds null and
		// only triggers the gc request.
		PushEvent event = events.remove(requestId);
		if (event != null) {
			event.handle();
			event.release();
		}
		System.gc();
	}
	
}
