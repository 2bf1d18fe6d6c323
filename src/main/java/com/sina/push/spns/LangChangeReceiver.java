/*
 * Each broadcast overwrites the "key.lang" preference with PushUtils.getLocale's value; the intent
 * itself is never read.
 */
package com.sina.push.spns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.store.PreferenceUtil;
import com.sina.push.spns.store.PushUtils;

/**
 * Stores the device language again whenever the configuration changes.
 */
public class LangChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		PreferenceUtil.getInstance(context).putString("key.lang", PushUtils.getLocale(context));
	}
}
