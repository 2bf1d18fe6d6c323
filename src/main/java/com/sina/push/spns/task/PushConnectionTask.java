/*
 * Holds the long-connection session of the push service: the socket, the auth and gateway
 * endpoints learned during the handshake, the heartbeat timeout timer, and click feedbacks kept by
 * message id. Each PushState object is built with this task, and executeCurrentState runs
 * whichever one is current. handleLogin moves from the auth step to loginState or back to
 * connectionState, and a heartbeat write failure or disconnect also returns to connectionState. A
 * TaskRunner built here is driven through startOrWakeRunner, wakeRunner and stopRunner, and its
 * status feeds getSessionState.
 */
package com.sina.push.spns.task;

import android.os.SystemClock;

import com.sina.push.spns.message.ClickFeedBackMessage;
import com.sina.push.spns.message.HeartBeatMessage;
import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.SocketConnection;
import com.sina.push.spns.response.AuthPacket;
import com.sina.push.spns.service.ControlMessage;
import com.sina.push.spns.service.SinaPushService;
import com.sina.push.spns.store.LogWriter;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PreferenceUtil;
import com.sina.push.spns.task.state.AuthState;
import com.sina.push.spns.task.state.ConnectionState;
import com.sina.push.spns.task.state.DataState;
import com.sina.push.spns.task.state.LoginState;
import com.sina.push.spns.task.state.PushState;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;

/**
 * State machine over four state objects: connectionState, authState, loginState and dataState.
 * Messages are written only while currentState is dataState.
 */
public class PushConnectionTask {
    SinaPushService pushService;
    /**
     * Keyed by message id. sendClickFeedBack stores only the first message for an id but writes
     * every message it is given, so a resend never replaces the stored entry.
     */
    HashMap<String, ClickFeedBackMessage> pendingFeedbacks;
    PushState connectionState;
    PushState authState;
    PushState loginState;
    PushState dataState;
    /**
     * Assigned by handleLogin, disconnect, sendHeartBeat's error paths and setCurrentState.
     * getSessionState tests it with instanceof DataState; the send methods compare it with equals.
     */
    PushState currentState;
    LogWriter logWriter;
    private SocketConnection socketConnection = null;
    /**
     * Holds at most one pending timeout. cancelHeartBeatTimeout leaves the cancelled Timer in the
     * field, and cancelling it again has no effect.
     */
    private Timer heartBeatTimeoutTimer;
    private String gatewayHost;
    private String authHost;
    private int authPort;
    /**
     * On the elapsedRealtime clock and set when the task is built; it changes only through
     * setLastActiveTime.
     */
    private long lastActiveTime = SystemClock.elapsedRealtime();
    /**
     * Defaults to 300000 ms (5 minutes) until setHeartBeatInterval changes it; this class only
     * stores the value and hands it out.
     */
    private long heartBeatInterval = 300000;
    private int gatewayPort;
    private PreferenceUtil settings;
    private TaskRunner runner;

    /**
     * The states are built before currentState takes connectionState, because the field would
     * otherwise be null.
     */
    public PushConnectionTask(SinaPushService ctx) {
        this.pendingFeedbacks = new HashMap<String, ClickFeedBackMessage>();
        this.pushService = ctx;
        this.settings = pushService.getAppConfig();
        connectionState = new ConnectionState(this);//可连接状态
        authState = new AuthState(this);//授权状态
        loginState = new LoginState(this);//登录状态
        dataState = new DataState(this);//传输状态
        currentState = connectionState;
        logWriter = pushService.getLogWriter();
        // The runner is built once and never replaced, so stopRunner followed by startOrWakeRunner
        // relaunches the same runner.
        runner = new TaskRunner(this);
    }

    private void clearHeartBeat() {
    }

    /**
     * Each call creates a new Timer thread whose single job fires once after 10000 ms against the
     * current socketConnection. If creation fails it logs under 14 and returns null, and
     * cancelHeartBeatTimeout then skips the field.
     */
    private Timer createTimeoutTimer() {
        Logger.debug("HeartBeat gettimeOutTimer");
        Timer timeoutTimer = null;
        try {
            timeoutTimer = new Timer();
            timeoutTimer.schedule(new HeartBeatTimeoutTask(this, socketConnection),
                    10000L);
            return timeoutTimer;
        } catch (Exception ex) {
            ex.printStackTrace();
            logWriter.log(String.valueOf(14), PushConnectionTask.class.getName(), "getHBTimeOutTimer", ex.getMessage());
            return null;
        }
    }

    /**
     * Runs one step of whichever state is current and returns that state's code; the next call
     * runs whatever state is current by then.
     */
    public int executeCurrentState() {
        return currentState.execute();
    }

    /**
     * Code 0: if the aid changed, it is stored and sent as a control message. The gateway ip and
     * port are kept for LoginState, and state moves to loginState. Any other code is logged under
     * 10 and resets to the connection state. 17 is returned as is; all other codes map to 33.
     */
    public int handleLogin(AuthPacket response) {
        int state = 0;
        int code = response.getResult(); //获取登录认证返回码
        if (code == 0) {
            //返回正确码
            //返回的 AID 和本地的不一致 则进行在线AID更新
            if (PushUpdateManager.getInstance(pushService).updateAid(response.getAid())) {
                //发送aid在线更新消息
                ControlMessage cmsg = new ControlMessage();
                cmsg.setAppId(settings.getAppId());
                cmsg.setAid(response.getAid());
                pushService.sendControlMessage(cmsg);
            }
            // Replaces any gateway set earlier through setGatewayHost or setGatewayPort.
            gatewayHost = response.getGatewayIp();
            gatewayPort = response.getGatewayPort();
            currentState = loginState;
            state = code;
        } else {
            logWriter.log(String.valueOf(10), String.valueOf(code), response.toString());
            currentState = connectionState;
            if (code == 17) {
                state = code;
            } else {
                state = 33;
            }
        }
        return state;
    }

    public void setAuthPort(int authPort) {
        this.authPort = authPort;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * Accepts any PushState without checks; the send methods write only when it equals dataState.
     */
    public void setCurrentState(PushState currentState) {
        this.currentState = currentState;
    }


    public void sendClickFeedBack(ClickFeedBackMessage message) {
        try {
            // In any other state the message is neither stored nor sent.
            if (currentState.equals(dataState)) {
                Logger.debug("PushTask.DataState.sendClickFeedBack");
                Logger.debug("send: " + message);
                if (!pendingFeedbacks.containsKey(message.getMsgId())) {
                    pendingFeedbacks.put(message.getMsgId(), message);
                }
                socketConnection.writeMessage(message.encode());
            }
        } catch (IOException ex) {
            // The error is only logged, and the state stays as it was, unlike a heartbeat write
            // error.
            logWriter.logNetworkError(ex, "sendClickFeedBack");
        }
    }

    public void sendBusinessUpload(Packet up) {
        try {
            if (currentState.equals(dataState)) {
                Logger.info("SocketPushTask.DataState.sendBusinessUploadMessage");
                // A null packet is skipped; a write error is only logged and leaves the state
                // unchanged.
                if (up != null) {
                    socketConnection.writeMessage(up);
                }
            }
        } catch (IOException e) {
            Logger.error("sendBusinessUploadMessage failed");
        }
    }

    public void setSocketConnection(SocketConnection socketConnection) {
        this.socketConnection = socketConnection;
    }

    public void setAuthHost(String authHost) {
        this.authHost = authHost;
    }

    /**
     * Works without a socket. Always resets to the connection state and cancels alarm 2.
     */
    public void disconnect() {
        if (socketConnection != null) {
            socketConnection.close();
        }
        currentState = connectionState;
        if (pushService.getAlarmScheduler() != null) {
            pushService.getAlarmScheduler().cancelAlarm(2);
        }
    }

    public void setGatewayPort(int gatewayPort) {
        this.gatewayPort = gatewayPort;
    }

    public void setHeartBeatInterval(long heartBeatInterval) {
        this.heartBeatInterval = heartBeatInterval;
    }

    public void setGatewayHost(String gatewayHost) {
        this.gatewayHost = gatewayHost;
    }

    /**
     * A stopped runner is launched; a running one that waits to retry is woken and retries at once.
     */
    public void startOrWakeRunner() {
        if (runner != null) {
            if (runner.isRunning()) {
                Logger.debug("PushTaskRunner is running: interrupt");
                // wakeRunner acts only while the runner is sleeping; a runner that is busy is left
                // alone.
                wakeRunner();
            } else {
                Logger.debug("PushTaskRunner isnot running: start");
                runner.launch();
            }
        }
    }

    public void stopRunner() {
        // A runner that is not running is left untouched, so repeated stops do nothing.
        if (runner != null && runner.isRunning()) {
            runner.stop();
        }
    }

    public void wakeRunner() {
        if (runner != null && runner.isSleeping()) {
            runner.wake();
        }
    }

    public boolean isRunnerRunning() {
        return runner != null ? runner.isRunning() : false;
    }

    /**
     * For example, a running runner with status 0 returns 1 in the data state and 2 in any other
     * state; a stopped runner, or one with a non-zero status, returns 0.
     */
    public int getSessionState() {
        if (runner != null && runner.isRunning()) {
            if (runner.getStatus() == 0) {
                return currentState instanceof DataState ? 1 : 2;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * The timeout timer is armed before the write, so a missing reply closes the socket after 10 s
     * unless cancelHeartBeatTimeout runs. Each call cancels the previous timer before it replaces
     * heartBeatTimeoutTimer. A non-numeric appId or a write error closes the socket and returns to
     * the connection state.
     */
    public void sendHeartBeat() {
        try {
            if (currentState.equals(dataState)) {
                Logger.debug("PushTask.DataState.sendHeartBeat");
                HeartBeatMessage hbMessage = new HeartBeatMessage(settings.getAid(), Integer.parseInt(settings.getAppId()));
                Logger.debug("send: " + hbMessage);
                logWriter.log(String.valueOf(17),
                        settings.getAid(), settings.getAppId());
                cancelHeartBeatTimeout();
                heartBeatTimeoutTimer = createTimeoutTimer();
                socketConnection.writeMessage(hbMessage.encode());
                clearHeartBeat();
            }
        } catch (IOException ex) {
            logWriter.logNetworkError(ex, "heartbeat");
            // The timer is cancelled before the close, so the pending timeout will not close this
            // socket a second time.
            cancelHeartBeatTimeout();
            socketConnection.close();
            currentState = connectionState;
        } catch (NumberFormatException ex) {
            logWriter.log(String.valueOf(14), PushConnectionTask.class.getName(), "sendHeartBeat", ex.getMessage());
            // The parse fails before the timeout timer is touched, so any earlier timer is left as
            // it was.
            socketConnection.close();
            currentState = connectionState;
        }

    }

    public void cancelHeartBeatTimeout() {
        if (heartBeatTimeoutTimer != null) {
            Logger.debug("HeartBeat cancel Timer");
            heartBeatTimeoutTimer.cancel();
        }
    }

    public String getAuthHost() {
        return authHost;
    }

    /**
     * The auth server's port from the connect reply.
     */
    public int getAuthPort() {
        return this.authPort;
    }

    public String getGatewayHost() {
        return gatewayHost;
    }

    /**
     * May be null before setSocketConnection is called.
     */
    public SocketConnection getSocketConnection() {
        return socketConnection;
    }

    public int getGatewayPort() {
        return gatewayPort;
    }

    public LogWriter getLogWriter() {
        return logWriter;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect what
     * sendClickFeedBack sees.
     */
    public HashMap<String, ClickFeedBackMessage> getPendingFeedbacks() {
        return pendingFeedbacks;
    }

    /**
     * Returns the connection state object, the one every failure returns to.
     */
    public PushState getConnectionState() {
        return connectionState;
    }

    public PushState getAuthState() {
        return authState;
    }

    public PushState getLoginState() {
        return loginState;
    }

    public PushState getDataState() {
        return dataState;
    }

    public PreferenceUtil getSettings() {
        return settings;
    }

    public SinaPushService getPushService() {
        return pushService;
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    public long getHeartBeatInterval() {
        return heartBeatInterval;
    }
}
