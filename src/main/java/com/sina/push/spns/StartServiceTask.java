/*
 * Delayed job posted by PushSDKReceiver that starts the push service through the action stored in
 * PreferenceUtil.
 */
package com.sina.push.spns;

import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.store.PreferenceUtil;

class StartServiceTask implements Runnable {
    final PushSDKReceiver receiver;
    final Context context;

    StartServiceTask(PushSDKReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String servicedAction = PreferenceUtil.getInstance(this.context).getServiceAction();
            // Nothing is started until a service action has been saved (null or empty skips), and
            // any failure to start is caught and printed.
            if (servicedAction != null && !servicedAction.equals("")) {
                Intent intent = new Intent(servicedAction);
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
