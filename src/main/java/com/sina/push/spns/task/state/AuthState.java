/*
 * Runs the auth step. It opens a one-off socket to the stored auth host and port, sends an
 * AuthMessage built from the task's settings, parses the single reply as an AuthPacket and passes
 * it to the task's handleLogin. handleLogin's result is returned to TaskLoop unchanged.
 */
package com.sina.push.spns.task.state;

import com.sina.push.spns.exception.DataException;
import com.sina.push.spns.message.AuthMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.BinMessageParser;
import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.SocketConnection;
import com.sina.push.spns.response.AuthPacket;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.task.PushConnectionTask;

import java.io.IOException;

public class AuthState implements PushState {
    private PushConnectionTask task;

    public AuthState(PushConnectionTask task) {
        this.task = task;
    }

    @Override
    public int execute() {
        int result;
        Logger.debug("PushTask.AuthState");
        this.task.getLogWriter().log(String.valueOf(4), this.task.getSettings().getGdid(), this.task.getSettings().getAid(), NetworkState.current.toString());
        SocketConnection socketConnection = null;
        try {
            // The host and port here are what ConnectionState stored as auth host and port when
            // the connect reply asked for auth.
            socketConnection = new SocketConnection(this.task.getAuthHost(), this.task.getAuthPort(), this.task.getPushService());
            // Integer.parseInt throws NumberFormatException if the app id is not numeric. That
            // exception is not caught here, so it reaches TaskLoop's catch and ends the loop.
            AuthMessage authMessage = new AuthMessage(this.task.getSettings().getAid(), this.task.getSettings().getGdid(), this.task.getSettings().getClientUa(), "", Integer.parseInt(this.task.getSettings().getAppId()), "", 1, 0);
            Logger.debug("send: " + authMessage);
            Packet sendAndReceive = socketConnection.sendAndReceive(authMessage.encode());
            // The socket is closed as soon as the reply arrives. The finally block calls close
            // again, which also covers the paths where sendAndReceive or parsing throws.
            socketConnection.close();
            // The cast throws ClassCastException if the reply is some other packet type. No catch
            // here handles it, so it reaches TaskLoop.
            AuthPacket authPacket = (AuthPacket) BinMessageParser.parseMessage(sendAndReceive);
            Logger.debug("recv: " + authPacket);
            result = this.task.handleLogin(authPacket);
        } catch (DataException e) {
            Logger.error("AuthState: msg purse Error");
            this.task.getLogWriter().log(String.valueOf(14), AuthState.class.getName(), "request", e.getMessage());
            this.task.setCurrentState(this.task.getConnectionState());
            // Parse and I/O failures both drop to the connection state and return 48. TaskLoop treats 48
            // as wait-and-retry.
            result = 48;
        } catch (IOException e) {
            this.task.getLogWriter().logNetworkError(e, "AuthState");
            this.task.setCurrentState(this.task.getConnectionState());
            result = 48;
        } finally {
            if (socketConnection != null) {
                socketConnection.close();
            }
        }
        return result;
    }
}
