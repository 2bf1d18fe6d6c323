/*
 * Closes the SocketConnection it was given when its timer fires, making a pending read on that
 * socket fail and ending the stalled request.
 */
package com.sina.push.spns.protocol;

import java.util.TimerTask;

import com.sina.push.spns.store.Logger;

/**
 * socket timeout task
 * 设置超时时间10s
 *
 *
 */
class TimeoutTask extends TimerTask {
    final SocketConnection conn;

    TimeoutTask(SocketConnection connection) {
        conn = connection;
    }

    @Override
    public void run() {
        Logger.verbose("TimerTask run");
        
        conn.close();
    }
}
