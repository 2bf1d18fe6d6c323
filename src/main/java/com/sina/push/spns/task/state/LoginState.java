/*
 * Runs the login step. It stores a new socket to the gateway on the task, sends a LoginMessage and
 * reads one reply. Result 0 moves to DataState. Any other result, or a failure, returns to the
 * connection state with code 33, 49 or 48.
 */
package com.sina.push.spns.task.state;

import com.sina.push.spns.exception.DataException;
import com.sina.push.spns.message.LoginMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.BinMessageParser;
import com.sina.push.spns.protocol.SocketConnection;
import com.sina.push.spns.response.BasePacket;
import com.sina.push.spns.response.LoginPacket;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.task.PushConnectionTask;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Opens the long-lived socket and logs in. The host and port are the gateway host and port
 * saved by ConnectionState.
 */
public class LoginState implements PushState {
    private PushConnectionTask task;

    public LoginState(PushConnectionTask task) {
        this.task = task;
    }

    @Override
    public int execute() {
        int result;
        Logger.debug("PushTask.LoginState");
        this.task.getLogWriter().log(String.valueOf(5), this.task.getSettings().getGdid(), this.task.getSettings().getAid(), NetworkState.current.toString());
        try {
            // The socket is stored on the task and never closed in this method. On success
            // DataState reads from it and closes it in its finally block.
            this.task.setSocketConnection(new SocketConnection(this.task.getGatewayHost(), this.task.getGatewayPort(), this.task.getPushService()));
            LoginMessage loginMessage = new LoginMessage(this.task.getSettings().getGdid(), Integer.parseInt(this.task.getSettings().getAppId()), this.task.getSettings().getAid(), 0);
            Logger.debug("send: " + loginMessage);
            BasePacket parseMessage = BinMessageParser.parseMessage(this.task.getSocketConnection().sendAndReceive(loginMessage.encode()));
            Logger.debug("recv: " + parseMessage);
            // The cast expects a LoginPacket. Any other reply type throws ClassCastException,
            // which this method does not catch.
            if (((LoginPacket) parseMessage).getResult() == 0) {
                this.task.setCurrentState(this.task.getDataState());
                result = 0;
            } else {
                this.task.setCurrentState(this.task.getConnectionState());
                // 33 is a stop code, so a rejected login ends TaskLoop instead of retrying.
                result = 33;
            }
        } catch (UnknownHostException e) {
            this.task.getLogWriter().logNetworkError(e, "LoginState");
            this.task.setCurrentState(this.task.getConnectionState());
            result = 49;
        } catch (DataException e) {
            Logger.error("LoginState: msg purse Error");
            this.task.getLogWriter().log(String.valueOf(14), LoginState.class.getName(), "request", e.getMessage());
            this.task.setCurrentState(this.task.getConnectionState());
            result = 48;
        } catch (IOException e) {
            this.task.getLogWriter().logNetworkError(e, "LoginState");
            this.task.setCurrentState(this.task.getConnectionState());
            result = 48;
        }
        return result;
    }
}
