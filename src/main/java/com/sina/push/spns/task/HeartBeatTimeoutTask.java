/*
 * Timer job that runs 10 s after a heartbeat is sent. If PushConnectionTask has not cancelled the
 * timer by then, it closes the socket captured when the job was scheduled.
 */
package com.sina.push.spns.task;

import com.sina.push.spns.protocol.SocketConnection;
import com.sina.push.spns.store.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimerTask;

class HeartBeatTimeoutTask extends TimerTask {
    final PushConnectionTask connectionTask;
    /**
     * This is the connection at the time the timer was armed, not whatever socket the task holds
     * later.
     */
    SocketConnection socketConnection;

    public HeartBeatTimeoutTask(PushConnectionTask task, SocketConnection socket) {
        super();
        this.connectionTask = task;
        this.socketConnection = socket;
    }

    @Override
    public void run() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        formatter.format(calendar.getTime());
        Logger.debug("HeartBeat TimerTask run");
        Logger.debug("HeartBeat No Response,shut down Connection");
        if (socketConnection != null) {
            socketConnection.close();
        }
    }
}
