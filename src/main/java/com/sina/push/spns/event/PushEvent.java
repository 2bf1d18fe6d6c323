package com.sina.push.spns.event;

import com.sina.push.spns.response.PushDataPacket;

/**
 * Pending push event: a subclass acts on the packet in handle, and release then shows the
 * displayer and drops both references.
 */
public abstract class PushEvent {
	protected PushDataPacket packet;
	protected BaseDisplayer displayer;
	
	public abstract void handle();
	
	public void release(){
		packet = null;
		displayer.display();
		displayer = null;
	}
}
