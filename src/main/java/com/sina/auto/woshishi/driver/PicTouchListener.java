/*
 * Pauses banner auto-scroll while a finger is down or moving on the pager and resumes it on any
 * other action.
 */
package com.sina.auto.woshishi.driver;

import android.view.MotionEvent;
import android.view.View;

class PicTouchListener implements View.OnTouchListener {
	
	final MainActivity owner;

	PicTouchListener(MainActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		
		case  MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			owner.autoScrollEnabled = false;
			break;
		case MotionEvent.ACTION_UP:
			owner.autoScrollEnabled = true;
			break;
		default:
			owner.autoScrollEnabled = true;
			break;
		}
		// Returning false lets the pager still handle the touch itself.
		return false;
		
	}
	
}
