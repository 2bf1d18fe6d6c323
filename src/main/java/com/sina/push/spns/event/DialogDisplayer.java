package com.sina.push.spns.event;

import android.app.AlertDialog;
import android.content.Context;

import com.sina.push.spns.response.PushDataPacket;

import java.util.ArrayList;

/**
 * dialog展示管理器
 *
 */
public class DialogDisplayer extends BaseDisplayer {

	private static ArrayList<String> pendingMessages = new ArrayList<String>(4);
	private static ArrayList<AlertDialog> dialogs = new ArrayList<AlertDialog>(4);
	private static AlertDialog.Builder dialogBuilder = null;
	private PushDataPacket packet = null;

	public DialogDisplayer(Context context) {
		super(context);
	}

	@Override
	protected void show() {
		packet = null;
		if (dialogs.size() == 0) {
			dialogBuilder = null;
		}
	}

}
