package com.sina.push.spns.task;

import com.sina.push.spns.message.BusinessData;
import com.sina.push.spns.message.ClickFeedBackMessage;
import com.sina.push.spns.response.HttpPushMsgPacket;
import com.sina.push.spns.service.CommandParams;
import com.sina.push.spns.service.PushMessage;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.store.LogWriter;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PreferenceUtil;

import java.util.Random;

public class PushTaskController {
    private PushConnectionTask connectionTask;
    private HttpPushTask httpTask;
    private SinaPushService pushService;
    private PreferenceUtil settings;
    private LogWriter logWriter;

    /**
     * The poll alarm is set here only if the state manager already reports ready.
     */
    public PushTaskController(SinaPushService ctx) {
        this.pushService = ctx;
        this.settings = pushService.getAppConfig();
        this.logWriter = pushService.getLogWriter();
        connectionTask = new PushConnectionTask(pushService);
        httpTask = new HttpPushTask(pushService);
        if (StateManager.getInstance(settings).isReady()) {
            httpTask.scheduleNext();
        }
    }

    /**
     * Launches the runner if it is not running; a running one that waits to retry retries at once.
     */
    public void startConnection() {
        if (connectionTask != null) {
            connectionTask.startOrWakeRunner();
        }
    }

    public void startHttpPush(int mode) {
        if (httpTask != null) {
            httpTask.start(mode);
        }
    }

    /**
     * Flag 1 re-enables HTTP polling. Flag 2 or more polls at once with type 5, but only while
     * enabled. Other values do nothing.
     */
    public void onPushFlag(long flag) {
        if (flag == 1) {
            httpTask.setEnabled(true);
        }

        if (flag >= 2) {
            Logger.debug("SocketPushTaskRunner.doesn't work，Run HttpPushTask");
            if (httpTask.isEnabled()) {
                startHttpPush(5);
            }
        }
    }

    /**
     * The long connection is up, so a later loss of it may fall back to HTTP polling again.
     */
    public void onConnected() {
        onPushFlag(1);
    }

    /**
     * Called before each retry wait with the number of failed attempts.
     */
    public void onRetry(long attempts) {
        onPushFlag(attempts);
    }

    public void sendClickFeedBack(ClickFeedBackMessage message) {
        if (connectionTask != null) {
            connectionTask.sendClickFeedBack(message);
        }
    }

    /**
     * Type 1 starts the runner if it is not running and stops the poll alarm; type 2 only starts
     * the runner; other types do nothing here. Every type is then stored and HTTP push disabled.
     */
    public void handleResponse(HttpPushMsgPacket packet) {
        switch (packet.getConnectType()) {
            case 0:
                break;
            case 1:
                if (!isRunning()) {
                    startConnection();
                }
                // 停止调度
                httpTask.cancelSchedule();
                break;
            case 2:
                if (!isRunning()) {
                    startConnection();
                }
                break;
        }
        StateManager.getInstance(settings).setState(packet.getConnectType());
        // After this, onPushFlag(2+) will not poll until flag 1 re-enables it.
        httpTask.setEnabled(false);

        if (StateManager.getInstance(settings).isReady()) {
            // Reconnect wait is in seconds, jittered by -60 to +59 s. E.g. 300 s gives 300000 ms;
            // with var -20000 the interval becomes 280000 ms. It is applied only when the result
            // stays positive.
            long delay = packet.getReconnectWait() * 1000;
            Logger.debug("isHttpConnectionOpen, reset HttpPushTaskAlarm interval=" + delay);

            if (delay > 0) {
                int var = (new Random().nextInt(120) - 60) * 1000;
                if (delay + var > 0) {
                    delay = delay + var;
                    Logger.debug("adjust http connection interval=" + delay + ",var=" + var);
                    httpTask.setInterval(delay);
                    // 取消当前alarm，reschedule后进行
                    httpTask.cancelSchedule();
                    httpTask.scheduleNext();
                }
            }
        }
    }

    /**
     * Only type 6 is handled, and a type-6 message must be a CommandParams or the cast throws. The
     * upload is written only in data state.
     */
    public void handlePushMessage(PushMessage repackMessage) {
        if(repackMessage != null){
            switch (repackMessage.getType()){
                case 6:
                    if (connectionTask != null) {
                        connectionTask.sendBusinessUpload(new BusinessData(((CommandParams) repackMessage).getData()).encode());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Stops the runner if it is running: the socket is closed and the loop ends.
     */
    public void stopConnection() {
        if (connectionTask != null) {
            connectionTask.stopRunner();
        }
    }

    /**
     * Stops the runner, then starts it again.
     */
    public void restart() {
        stopConnection();
        startConnection();
    }

    public void cancelHttpTask() {
        if (httpTask != null) {
            httpTask.cancelSchedule();
        }
    }

    /**
     * Reports whether the runner is running, not whether a socket is open.
     */
    public boolean isRunning() {
        return connectionTask != null ? connectionTask.isRunnerRunning() : false;
    }

    public int getConnectionState() {
        return connectionTask != null ? connectionTask.getSessionState() : 0;
    }

    /**
     * Writes a heartbeat, which PushConnectionTask sends only in data state.
     */
    public void sendHeartBeat() {
        if (connectionTask != null) {
            connectionTask.sendHeartBeat();
        }
    }

    public PushConnectionTask getConnectionTask() {
        return connectionTask;
    }
}
