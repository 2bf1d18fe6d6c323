/*
 * Shows a push message as a system-level alert dialog whose OK button only dismisses it. The
 * constructor copies the title and summary out of the packet, and show builds the dialog, shows it
 * and then drops its references.
 */
package com.sina.push.spns.event;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

import com.sina.push.spns.response.PushDataPacket;

import java.util.ArrayList;

/**
 * dialog展示管理器
 *
 */
public class DialogDisplayer extends BaseDisplayer {

	private static ArrayList<String> pendingMessages = new ArrayList<String>(4);
	private static ArrayList<AlertDialog> dialogs = new ArrayList<AlertDialog>(4);
	/**
	 * Static, so all instances share it; show replaces it on every call.
	 */
	private static AlertDialog.Builder dialogBuilder = null;
	private PushDataPacket packet = null;

	public DialogDisplayer(Context context) {
		super(context);
	}

	/**
	 * Shows the packet's mps title and summary; must run on the main thread.
	 */
	public DialogDisplayer(Context context, PushDataPacket packet) {
		super(context);
		this.packet = packet;
		title = packet.getMps().getTitle();
		text = packet.getMps().getSummary();
	}

	@Override
	protected void show() {
		dialogBuilder = new AlertDialog.Builder(context).setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, null);
		AlertDialog dialog = dialogBuilder.create();
		// shown from the service, so it needs a window of its own above the apps
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		// A TYPE_SYSTEM_ALERT window needs the system alert window permission, and Android throws
		// here without it.
		dialog.show();
		// The packet is not needed once title and text are on screen.
		packet = null;
		if (dialogs.size() == 0) {
			dialogBuilder = null;
		}
	}

}
