/*
 * Schedules repeating wakeup alarms for the push service, one per integer type, each delivering a
 * broadcast whose action is a fixed prefix followed by the app id. The constructor registers an
 * AlarmReceiver for those actions and starts types 3, 4 and 5 at once. Other types are left to
 * callers of setAlarm. pendingIntents and intervals are read and changed only under the
 * pendingIntents lock, so the two maps stay in step across threads.
 */
package com.sina.push.spns.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.sina.push.spns.store.LogWriter;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PreferenceUtil;

import java.util.HashMap;
import java.util.Iterator;

public class AlarmScheduler {

	private AlarmReceiver			receiver;

	PreferenceUtil					settings					= null;
	LogWriter				logWriter					= null;

	private AlarmManager			alarmManager;
	private HashMap<Integer, PendingIntent>	pendingIntents				= new HashMap<Integer, PendingIntent>();
	private HashMap<Integer, Long>			intervals					= new HashMap<Integer, Long>();
	private static volatile int	nextId						= 0;

	SinaPushService					service;

	public AlarmScheduler(SinaPushService service) {
		this.service = service;
		settings = PreferenceUtil.getInstance(service);
		logWriter = LogWriter.getInstance(service);
		alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		registerReceiver();
		// Type 3 repeats every hour, type 4 every 2 h (7,200,000 ms) and type 5 every 10 min
		// (600,000 ms). All first fire now, because the trigger is the current elapsed realtime.
		setAlarm(3, 60 * 60 * 1000, SystemClock.elapsedRealtime());
		setAlarm(4, 2 * 60 * 60 * 1000, SystemClock.elapsedRealtime());
	
		setAlarm(5, 10 * 60 * 1000, SystemClock.elapsedRealtime());
	}

	public void registerReceiver() {
		receiver = new AlarmReceiver(this);

		// The filter covers the actions of alarm types 2 to 6, each suffixed with the app id.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sina.heartbeat.action" + "." + settings.getAppId());
		intentFilter.addAction("com.sina.log.event.check.action" + "." + settings.getAppId());
		intentFilter.addAction("com.sina.log.event.upload.action" + "." + settings.getAppId());
		intentFilter.addAction("com.sina.pushtask.isruning.action" + "." + settings.getAppId());
		intentFilter.addAction("com.sina.httppushtask.action" + "." + settings.getAppId());

		// Only senders holding SINA_PUSH can deliver to this receiver, and the null scheduler
		// makes onReceive run on the process's main thread.
		service.registerReceiver(receiver, intentFilter, "com.sina.permission.SINA_PUSH", null);
	}

	public void cancelAlarm(int type) {

		synchronized (pendingIntents) {
			// Removing both the interval and the PendingIntent means a later setAlarm for this
			// type builds a new intent from scratch.
			if (intervals.containsKey(type)) {
				intervals.remove(type);
			}

			Logger.debug("cancleAlarm type=" + type);
			PendingIntent pendingIntent = pendingIntents.get(type);
			if (pendingIntent != null) {
				pendingIntents.remove(type);
				alarmManager.cancel(pendingIntent);
			} else {
				Logger.debug("cancleAlarm not get PendingIntent");
			}

		}

	}

	/**
	 * Schedules or reschedules the alarm for one type. The PendingIntent is built only the first
	 * time a type is set and is reused after that; because AlarmManager replaces any alarm already
	 * set for the same PendingIntent, the new interval and trigger take over. An unknown type
	 * returns before anything is scheduled. Example: setAlarm(4, 7200000, now) broadcasts the
	 * upload action with key.event.type 4 at once and then every two hours.
	 */
	public void setAlarm(int type, long inteval, long triggerAtTime) {
		synchronized (pendingIntents) {
			intervals.put(type, inteval);
			PendingIntent pendingIntent = pendingIntents.get(type);
			if (pendingIntent == null) {
				Intent intent = null;

				switch (type) {
				
				case 1:
					intent = new Intent("com.sina.check.state.action" + "." + settings.getAppId());
					break;
				case 2:
					intent = new Intent("com.sina.heartbeat.action" + "." + settings.getAppId());
					break;
				case 3:
					intent = new Intent("com.sina.log.event.check.action" + "." + settings.getAppId());
					intent.putExtra("key.event.type", 3);
					break;
				case 4:
					intent = new Intent("com.sina.log.event.upload.action" + "." + settings.getAppId());
					intent.putExtra("key.event.type", 4);
					break;
				case 5:
					intent = new Intent("com.sina.pushtask.isruning.action" + "." + settings.getAppId());
					break;
				case 6:
					intent = new Intent("com.sina.httppushtask.action" + "." + settings.getAppId());
					break;
				default:
					break;
				}
				if (intent == null)
					return;
				// Every type uses request code 0; their PendingIntents still differ because each
				// action string differs.
				int requestCode = 0;
				pendingIntent = PendingIntent.getBroadcast(service, requestCode, intent, 0);
				pendingIntents.put(type, pendingIntent);
				Logger.info("regisiter alarm = " + type + ", inteval=" + inteval + ", triggerAtTime="
						+ triggerAtTime);
			}

			// ELAPSED_REALTIME_WAKEUP matches the elapsedRealtime trigger times used by the
			// constructor and wakes the device when the alarm fires.
			alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, inteval,
					pendingIntent);

		}
	}

	public void unregisterReceiver() {
		if (receiver != null) {
			service.unregisterReceiver(receiver);
		}
	}

	public void cancelAll() {
		synchronized (pendingIntents) {
			// Cancels each stored alarm, then clears both maps so later setAlarm calls start over.
			Iterator<PendingIntent> iterator = pendingIntents.values().iterator();
			while (iterator.hasNext()) {
				PendingIntent alarmIntent = iterator.next();
				alarmManager.cancel(alarmIntent);
			}
			pendingIntents.clear();
			intervals.clear();
		}
	}
}
