/*
 * Restarts the push service after a connectivity change or boot. A connectivity broadcast first
 * refreshes NetworkState. Either broadcast then posts a StartServiceTask that runs after a random
 * delay.
 */
package com.sina.push.spns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.store.Logger;

public class PushSDKReceiver extends BroadcastReceiver {
    private Handler handler;

    public PushSDKReceiver() {
        // The no-argument Handler binds to the constructing thread's Looper, so delayed tasks run
        // on that thread.
        handler = new Handler();
    }

    private long randomDelay() {
        // Gives 1000 to just under 3000 ms, e.g. Math.random() 0.5 gives 2000 ms.
        return (long) (1000 + Math.random() * 2000);
    }

    private void scheduleStart(Context context) {
        handler.postDelayed(new StartServiceTask(this, context), randomDelay());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                NetworkState.update(context);
            }
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                Logger.debug("NetWork Changed.");
                scheduleStart(context);
            } else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                Logger.debug("Boot Completed.");
                scheduleStart(context);
            }
        }
    }
}
