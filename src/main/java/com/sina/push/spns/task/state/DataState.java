/*
 * Serves the logged-in connection. It reports onConnected, starts alarm 2 at the heartbeat
 * interval, then reads and parses packets one at a time. Heartbeats update the interval, push
 * messages go to the push service with an optional feedback write, click results settle pending
 * click feedbacks, and a close packet waits and then picks the next step. However execute ends,
 * the finally block cancels alarm 2 and the heartbeat timeout and closes the socket.
 */
package com.sina.push.spns.task.state;

import android.os.SystemClock;

import com.sina.push.spns.exception.DataException;
import com.sina.push.spns.message.ClickFeedBackMessage;
import com.sina.push.spns.message.PushFeedBackMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.BinMessageParser;
import com.sina.push.spns.response.BasePacket;
import com.sina.push.spns.response.ClickMsgPacket;
import com.sina.push.spns.response.ClosePacket;
import com.sina.push.spns.response.HeartBeatPacket;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.task.PushConnectionTask;

import java.io.IOException;

/**
 * Reads packets from the long-lived socket that LoginState opened. The read loop has no break, so
 * execute leaves it only through a close packet or an exception.
 */
public class DataState
        implements PushState {
    private PushConnectionTask task;

    public DataState(PushConnectionTask task) {
        this.task = task;
    }

    private void updateHeartbeat(BasePacket packet) {
        // The heartbeat's timeout is cancelled on every heartbeat packet. Alarm 2 is rescheduled
        // only when the interval changes.
        this.task.cancelHeartBeatTimeout();
        HeartBeatPacket heartBeatPacket = (HeartBeatPacket) packet;
        // The packet gives seconds and the task keeps milliseconds. For example, 60 becomes 60000,
        // and alarm 2 is then set to fire 60000 ms after now on the elapsed-realtime clock.
        long time = heartBeatPacket.getHeartBeatTime() * 1000;
        if (this.task.getHeartBeatInterval() != time) {
            Logger.debug("previous=" + this.task.getHeartBeatInterval() + ",server set HB inteval= " + time);
            this.task.setHeartBeatInterval(time);
            this.task.getPushService().getAlarmScheduler().cancelAlarm(2);
            this.task.getPushService().getAlarmScheduler().setAlarm(2, this.task.getHeartBeatInterval(), SystemClock.elapsedRealtime() + this.task.getHeartBeatInterval());
        }
    }

    /**
     * Hands the message to the push service, then logs it with code 7. When feedBack is 1, it
     * writes a PushFeedBackMessage carrying the msg id back on the same socket. A write failure is
     * rethrown, so execute's IOException path returns to the connection state with code 48.
     */
    private void handlePush(BasePacket packet) throws IOException {
        PushMsgPacket pushMsgPacket = (PushMsgPacket) packet;
        this.task.getPushService().onPushMessage(pushMsgPacket);
        if (pushMsgPacket != null) {
            this.task.getLogWriter().log(String.valueOf(7), pushMsgPacket.getMsgId());
        }
        if (1 == pushMsgPacket.getFeedBack()) {
            PushFeedBackMessage pushFeedBackMessage = new PushFeedBackMessage(String.valueOf(pushMsgPacket.getMsgId()), this.task.getSettings().getAid());
            Logger.debug("send: " + pushFeedBackMessage);
            try {
                this.task.getSocketConnection().writeMessage(pushFeedBackMessage.encode());
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Waits closeWait seconds, closes the socket, then either returns 64 or waits reconnectWait
     * seconds and returns 0. For example, closeWait 2 and reconnectWait 10 close the socket after
     * 2000 ms and return after another 10000 ms. An interrupt during either sleep is rethrown, and
     * execute turns it into result 1.
     */
    private int handleWait(BasePacket packet) throws InterruptedException {
        try {
            ClosePacket closePacket = (ClosePacket) packet;
            int waitTime = closePacket.getCloseWait();
            int reconnectTime = closePacket.getReconnectWait();
            Thread.sleep(waitTime * 1000);
            this.task.getSocketConnection().close();
            // Alarm 2 was set to the heartbeat interval and is cancelled once the socket is
            // closed.
            this.task.getPushService().getAlarmScheduler().cancelAlarm(2);
            this.task.getLogWriter().log(String.valueOf(18), String.valueOf(closePacket.getReason()), String.valueOf(waitTime), String.valueOf(reconnectTime));
            // -1: the server asks not to reconnect
            if (-1 == reconnectTime) {
                this.task.setCurrentState(this.task.getConnectionState());
                // 64 is a stop code in TaskLoop, so the loop ends with the connection state
                // already set for the next start.
                return 64;
            }
            Thread.sleep(reconnectTime * 1000);
            this.task.setCurrentState(this.task.getConnectionState());
            return 0;
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Result 0 removes the pending click feedback for that msg id. Result 1 takes it out of the
     * map and sends it again through sendClickFeedBack. Any other result, or a msg id missing from
     * the map, leaves the map unchanged.
     */
    private void handleFeedback(BasePacket packet) {
        ClickMsgPacket clickMsgPacket = (ClickMsgPacket) packet;
        Logger.debug("ClickFeedBack received result : " + clickMsgPacket.getResult());
        if (clickMsgPacket.getResult() == 0) {
            if (this.task.getPendingFeedbacks().containsKey(clickMsgPacket.getMsgId())) {
                this.task.getPendingFeedbacks().remove(clickMsgPacket.getMsgId());
                Logger.debug("ClickFeedBack received result = 0 and remove msgid from hashMap. ");
            }
        } else if (clickMsgPacket.getResult() == 1 && this.task.getPendingFeedbacks().containsKey(clickMsgPacket.getMsgId())) {
            ClickFeedBackMessage clickFeedBackMessage = this.task.getPendingFeedbacks().get(clickMsgPacket.getMsgId());
            this.task.getPendingFeedbacks().remove(clickMsgPacket.getMsgId());
            this.task.sendClickFeedBack(clickFeedBackMessage);
        }
    }

    @Override
    public int execute() {
        Logger.debug("PushTask.DataState");
        this.task.getLogWriter().log(String.valueOf(6), NetworkState.current.toString());
        this.task.getPushService().getConnectionListener().onConnected();
        try {
            // Alarm 2 starts with the current interval before the first read, and updateHeartbeat
            // replaces it if the server sends a different one.
            this.task.getPushService().getAlarmScheduler().setAlarm(2, this.task.getHeartBeatInterval(), SystemClock.elapsedRealtime() + this.task.getHeartBeatInterval());
            while (true) {
                // Each readMessage result is parsed into a single packet. Packet types not matched
                // below are read and then dropped.
                BasePacket parseMessage = BinMessageParser.parseMessage(this.task.getSocketConnection().readMessage());
                Logger.debug("recv: " + parseMessage);
                if (parseMessage instanceof HeartBeatPacket) {
                    updateHeartbeat(parseMessage);
                } else if (parseMessage instanceof PushMsgPacket) {
                    handlePush(parseMessage);
                    // Only push messages update the last active time; heartbeats do not.
                    this.task.setLastActiveTime(SystemClock.elapsedRealtime());
                } else if (parseMessage instanceof ClosePacket) {
                    // the socket is closed: the waits' result tells TaskLoop to connect again or stop
                    return handleWait(parseMessage);
                } else if (parseMessage instanceof ClickMsgPacket) {
                    handleFeedback(parseMessage);
                }
            }
        } catch (InterruptedException e) {
            this.task.getLogWriter().log(String.valueOf(14), DataState.class.getName(), "request", e.getMessage());
            this.task.setCurrentState(this.task.getConnectionState());
            // Result 1 is neither a stop code nor the retry code in TaskLoop. The loop therefore
            // moves straight to the connection state without a delay.
            return 1;
        } catch (DataException e) {
            Logger.error("DataState: msg purse Error");
            this.task.getLogWriter().log(String.valueOf(14), DataState.class.getName(), "request", e.getMessage());
            this.task.setCurrentState(this.task.getConnectionState());
            // Parse and I/O failures return 48, so TaskLoop sleeps for the retry delay before the
            // connection state runs.
            return 48;
        } catch (IOException e) {
            this.task.getLogWriter().logNetworkError(e, "DataState");
            Logger.error("DataState IOExcption : " + e.getMessage());
            this.task.setCurrentState(this.task.getConnectionState());
            return 48;
        } finally {
            // The finally block also runs after handleWait returns, so the socket it closed is
            // closed again and alarm 2 is cancelled a second time.
            this.task.getPushService().getAlarmScheduler().cancelAlarm(2);
            this.task.cancelHeartBeatTimeout();
            if (this.task.getSocketConnection() != null) {
                this.task.getSocketConnection().close();
            }
        }
    }
}
