/*
 * Process-wide singleton that starts the push service and keeps its gdid, push flag and enabled
 * state in PreferenceUtil settings. It sends commands to the service as intents on the stored
 * service action, which saveAppConfig stores. start launches the service directly when a gdid is
 * stored; otherwise requestGdid stores the device id and sends it as command 2 when it differs.
 * setCanPushFlag and setPushServiceEnabled persist their flags, and disabling also sends command
 * 1.
 */
package com.sina.push.spns;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.receiver.PushMsgRecvService;
import com.sina.push.spns.store.LogWriter;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PreferenceUtil;
import com.sina.push.spns.store.PushUtils;

@SuppressLint("NewApi")
public class PushManager {
    private static PushManager instance;
    Context context;
    PreferenceUtil settings;
    /**
     * RestartReceiver reads this manager's settings and context, and unregisters this same
     * instance after the first broadcast it gets.
     */
    BroadcastReceiver restartReceiver = new RestartReceiver(PushManager.this);

    private PushManager(Context context) {
        this.context = context;
        settings = PreferenceUtil.getInstance(this.context);
        NetworkState.update(this.context);
    }

    /**
     * Synchronized so concurrent first calls build one instance; only the first caller's context
     * is kept, and later contexts are ignored.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    private void requestGdid() {
        String newGdid = settings.getDeviceId();
        LogWriter.getInstance(this.context).log(String.valueOf(1), newGdid);
        // Only a device id that differs from the stored gdid is saved and sent to the service as
        // command 2; an unchanged one sends nothing.
        if (!settings.getGdid().equals(newGdid)) {
            settings.setGdid(newGdid);
            Intent intent = new Intent(settings.getServiceAction());
            intent.putExtra("key.command", 2);
            intent.putExtra("key.gdid", newGdid);
            context.startService(intent);
        }
    }

    public void start() {
        // The receiving service is flagged as running before any intent goes out.
        PushMsgRecvService.running = true;
        if (settings.hasGdid()) {
            Logger.debug("appStart AidExist startService");
            Intent it = new Intent(settings.getServiceAction());
            context.startService(it);
            return;
        }
        Logger.debug("appStart RequestGdid excute");
        requestGdid();
    }

    public void setCanPushFlag(int canpush) {
        Logger.debug("setCanPushFlag:" + String.valueOf(canpush));
        // Only 0 and 1 are stored, as strings; 0 also disables the service through command 1, and
        // any other value throws before anything is saved.
        if (canpush == 0 || canpush == 1) {
            settings.setCanPush(String.valueOf(canpush));
            if (canpush == 0) {
                setPushServiceEnabled(false);
                return;
            }
            return;
        }
        throw new IllegalArgumentException("flag must be 0 or 1");
    }

    public void saveAppConfig(String appId, String packageName, String clientUa, String serviceAction,
            String receiverAction, String wm, String from) {
        settings.saveAppConfig(appId, packageName, PushUtils.getLocale(context), clientUa, serviceAction, receiverAction,
                wm, from);
        Logger.setTag(String.valueOf(appId));
    }

    public void setPushServiceEnabled(boolean enabled) {
        Logger.debug("setPushServiceEnabled:" + String.valueOf(enabled));
        settings.setPushServiceEnabled(enabled);
        if (!enabled) {
            Intent intent = new Intent(settings.getServiceAction());
            intent.putExtra("key.command", 1);
            context.startService(intent);
        }
    }

    public void resetGdid() {
        // Clears the stored gdid first, so requestGdid's comparison normally sees a change and
        // sends command 2 again.
        settings.setGdid("");
        requestGdid();
    }
}
