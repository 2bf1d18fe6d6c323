/*
 * HTTP polling fallback for push messages. start runs HttpPushRunner on a named thread, and the
 * runner calls doRequest. doRequest posts the device and app settings to the poll URL. On result 0
 * it hands each message to the service and passes the reply to the connection manager; on result 1
 * it starts another poll. scheduleNext and cancelSchedule arm and cancel alarm 6 on the service's
 * scheduler at the shared interval. running and pushThread let HttpPushRunner tell whether it is
 * still the current poll.
 */
package com.sina.push.spns.task;

import android.os.Bundle;
import android.os.SystemClock;

import com.sina.push.spns.exception.DataException;
import com.sina.push.spns.net.HttpHelper;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.HttpMessageParser;
import com.sina.push.spns.response.HttpPushMsgPacket;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.store.LogWriter;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PreferenceUtil;

import java.io.IOException;

public class HttpPushTask {

    /**
     * Static, so setInterval changes the period for every instance; the default is 300000 ms (5
     * minutes). volatile makes a change from another thread visible at once.
     */
    private static volatile long pushIntervalMs = 300000;
    /**
     * Holds the latest poll thread; HttpPushRunner clears it and running only while they still
     * point at its own thread.
     */
    Thread pushThread = null;
    volatile boolean running = false;
    private String httpPushUrl = "https://api.weibo.cn/2/push/sc_get_msgs";
    private boolean enabled = true;
    private SinaPushService pushService;
    private PreferenceUtil settings;
    LogWriter logWriter;

    public HttpPushTask(SinaPushService ctx) {
        this.pushService = ctx;
        this.settings = ctx.getAppConfig();
        this.logWriter = ctx.getLogWriter();
        enabled = true;
    }

    final void doRequest(int flag) {
        Logger.debug("HTTPPushTask.Request");
        Bundle params = new Bundle();
        params.putString("aid", settings.getAid());
        params.putString("gdid", settings.getGdid());
        params.putString("appid", settings.getAppId());
        params.putString("gsid", settings.getGsid());
        params.putString("uid", String.valueOf(settings.getUid()));
        params.putString("wm", settings.getWm());
        // Sends the network state that NetworkState.update stored last, e.g. from PushSDKReceiver
        // on a connectivity change.
        params.putString("network_type", NetworkState.current.name());
        params.putString("apn", NetworkState.getApn(pushService.getApplicationContext()));
        params.putString("type", String.valueOf(flag));
        params.putString("client_ua", settings.getClientUa());
        params.putString("lc_state", String.valueOf(pushService.getConnectionManager().getConnectionState()));
        try {
            HttpPushMsgPacket response = HttpMessageParser.parseHttpResponse(HttpHelper.request(httpPushUrl, params, pushService));
            Logger.debug("HTTPPushTask.Rec: " + response);
            if (response != null) {
                logWriter.log(String.valueOf(8), String.valueOf(response.getResult()), NetworkState.current.name());
            }
            // Result 0 delivers the messages and then lets the connection manager react to the
            // reply. Result 1 polls again at once with the same flag. Other results are only
            // logged, and a null reply does nothing.
            if (response != null && response.getResult() == 0) {
                if (response.getMessageCount() > 0) {
                    int i = 0;
                    while (i < response.getMessages().size()) {
                        PushMsgPacket packet = response.getMessages().get(i);
                        pushService.onPushMessage(packet);
                        i++;
                    }
                }
                pushService.getConnectionManager().handleResponse(response);
            } else if (response != null && response.getResult() == 1) {
                // Runs on a new thread, so this call returns at once, and pushThread now points at
                // that thread.
                start(flag);
            }
        } catch (IOException e) {
            logWriter.logNetworkError(e, httpPushUrl);
            logWriter.log(String.valueOf(14),
                    HttpPushTask.class.getName(), "request", e.getMessage());
            Logger.logError("get http push request err", e);
        } catch (DataException e) {
            logWriter.log(String.valueOf(14),
                    HttpPushTask.class.getName(), "request", e.getMessage());
        }
    }

    public void scheduleNext() {
        if (pushService.getAlarmScheduler() != null) {
            // The trigger time is on the elapsedRealtime clock, which keeps counting during sleep;
            // e.g. at 1,000,000 ms with the default interval the alarm is set for 1,300,000 ms.
            final long nextTime = SystemClock.elapsedRealtime() + pushIntervalMs;
            pushService.getAlarmScheduler().setAlarm(6, pushIntervalMs,
                    nextTime);
        }
    }

    public void start(int flag) {
        // running is set before the thread starts, so callers see it at once.
        running = true;
        pushThread = new Thread(new HttpPushRunner(HttpPushTask.this, flag));
        pushThread.setName("HttpPush-task");
        pushThread.start();
    }

    public void setInterval(long interval) {
        pushIntervalMs = interval;
    }

    public void setEnabled(boolean enable) {
        // Only PushTaskController's fallback polls check this flag; start itself ignores it.
        enabled = enable;
    }

    public void cancelSchedule() {
        if (pushService.getAlarmScheduler() != null) {
            pushService.getAlarmScheduler().cancelAlarm(6);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

}
