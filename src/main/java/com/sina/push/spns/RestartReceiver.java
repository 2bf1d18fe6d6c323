/*
 * One-shot receiver owned by a PushManager. On the restart action built from the app id it
 * re-enables the push service and starts it. After any broadcast it unregisters the manager's
 * restartReceiver.
 */
package com.sina.push.spns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.store.Logger;

class RestartReceiver extends BroadcastReceiver {
    final PushManager manager;

    RestartReceiver(PushManager pushManager) {
        super();
        manager = pushManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // For example, app id 100 gives com.sina.restart.action.100.
        String restartAction = "com.sina.restart.action" + "." + manager.settings.getAppId();
        Logger.debug("mReceiver -> onReceive : " + restartAction);
        if (restartAction.equals(action)) {
            Logger.debug("onReceive restartAction:" + restartAction);
            manager.setPushServiceEnabled(true);
            manager.start();
        }
        try {
            // Unregistering a receiver that is not registered throws; it is caught and printed.
            manager.context.unregisterReceiver(manager.restartReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
