/*
 * Dispatches alarm broadcasts for one app id. Each action string is a fixed prefix plus the app id
 * from the scheduler's settings, so only alarms scheduled for this app match. Heartbeat alarms are
 * either rescheduled or answered with a heartbeat. Log alarms go to the scheduler's log writer,
 * and the remaining actions reach the service or its connection manager.
 */
package com.sina.push.spns.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.sina.push.spns.store.Logger;

class AlarmReceiver extends BroadcastReceiver {
	final AlarmScheduler manager;

	AlarmReceiver(AlarmScheduler manager) {
		super();
		this.manager = manager;
	}

	public void onReceive(Context context, Intent intent) {
		try {
			if (intent != null) {
				String action = intent.getAction();
				// The connection-check action is matched only so that it is skipped: it falls
				// straight through to the debug log with no other work.
				String checkConnAction = "com.sina.check.state.action."
						+ manager.settings.getAppId();
				String heartbeatAction = "com.sina.heartbeat.action."
						+ manager.settings.getAppId();
				String logCheckAction = "com.sina.log.event.check.action."
						+ manager.settings.getAppId();
				String logUploadAction = "com.sina.log.event.upload.action."
						+ manager.settings.getAppId();

				String checkIsRuningAction = "com.sina.pushtask.isruning.action."
						+ manager.settings.getAppId();
				String httpTaskAction = "com.sina.httppushtask.action."
						+ manager.settings.getAppId();

				if (!checkConnAction.equals(action)) {
					if (heartbeatAction.equals(action)) {
						long interval = manager.service
								.getConnectionManager().getConnectionTask().getHeartBeatInterval();
						long lastActive = manager.service
								.getConnectionManager().getConnectionTask().getLastActiveTime();
						Logger.debug("HB lastActive=" + lastActive
								+ ", interval=" + interval);
						// Both times come from elapsedRealtime. Example: lastActive 1000, interval
						// 60000 and now 31000 give a delta of 30000, which is below the interval,
						// so the heartbeat is moved to fire at 61000 instead of being sent early.
						long delta = SystemClock.elapsedRealtime()
								- lastActive;
						if (delta < interval) {
							Logger.debug("Alarm HB: delayed!");
							// Cancelling before setting leaves only one heartbeat alarm (id 2)
							// pending.
							manager.cancelAlarm(2);
							manager.setAlarm(2,
									interval, lastActive + interval);
						} else if (manager.service.getConnectionManager() != null) {
							Logger.debug("Alarm HB: sent!");
							manager.service.getConnectionManager().sendHeartBeat();
						}
					} else if (logCheckAction.equals(action)) {
						Logger.debug("检测Log设置接口");
						manager.logWriter.checkLogSettings();
					} else if (logUploadAction.equals(action)) {
						manager.logWriter.logTrafficStats();
					} else if (checkIsRuningAction.equals(action)) {
						manager.service.checkConnection();
					} else if (httpTaskAction.equals(action)) {
						if (manager.service.getConnectionManager() != null) {
							manager.service.getConnectionManager().startHttpPush(4);
						}
					 }
					}
					Logger.debug("AlarmReceiver onReceive , action: " + intent.getAction());
					}
		} catch (Exception e) {
			Logger.error("AlarmReceiver onReceive err:" + e.toString() +"action: " + intent.getAction());
		}
	}

}
