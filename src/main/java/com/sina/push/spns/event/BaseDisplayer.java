/*
 * Base for the ways a push message is put in front of the user. Subclasses fill title and text
 * from a packet and implement show, and display is the package-level entry that PushEvent.release
 * calls.
 */
package com.sina.push.spns.event;

import android.content.Context;

public abstract class BaseDisplayer {
	
    private static final int[] iconIds = {1000, 1001, 1002, 1003, 1004, 1006, 1009, 1010};
	
	private static final String[] iconNames = {"sinapush_sys_icon", "sinapush_news_icon", "sinapush_blogs_icon", "sinapush_tqt_icon", 
			"sinapush_weibo_icon", "sinapush_weiyou_icon", "sinapush_imark_icon", "sinapush_kandian_icon"};

	protected Context context = null;
	protected String title = "";
	protected String text = "";
	protected int displayType = 0;
	
	public BaseDisplayer(Context context) {
		this.context = context;
	}
	
	/**
	 * Package-private, so only code in this event package can trigger the subclass's show.
	 */
	void display() {
		show();
	}
	
	protected abstract void show();

}
