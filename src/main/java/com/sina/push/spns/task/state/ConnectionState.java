/*
 * Runs the first step of each connection round. It sends a ConnectMessage over a one-off socket to
 * a fixed host and port and reads one reply. A successful ConnectPacket stores the next host and
 * port on the task and picks the next state. An AuthPacket reply goes straight to handleLogin,
 * while other replies and failures return stop or retry codes for TaskLoop.
 */
package com.sina.push.spns.task.state;

import com.sina.push.spns.exception.DataException;
import com.sina.push.spns.message.ConnectMessage;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.parser.BinMessageParser;
import com.sina.push.spns.protocol.Packet;
import com.sina.push.spns.protocol.SocketConnection;
import com.sina.push.spns.response.AuthPacket;
import com.sina.push.spns.response.BasePacket;
import com.sina.push.spns.response.ConnectPacket;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.task.PushConnectionTask;

import java.io.IOException;

/**
 * Asks the first server where to go next. The answer either leads to the auth step or goes
 * straight to the login state with a host and port for the long-lived connection.
 */
public class ConnectionState implements PushState {
    /**
     * With retryLimit at 1 only one connect is tried. Attempt 0 passes the check, and a failed
     * open returns 48 because 0 >= 1 - 1.
     */
    private int retryLimit = 1;
    private PushConnectionTask task;

    public ConnectionState(PushConnectionTask task) {
        this.task = task;
    }

    @Override
    public int execute() {
        int result = 0;
        Logger.debug("PushTask.ConnectionState");
        this.task.getLogWriter().log(String.valueOf(3), this.task.getSettings().getGdid(), this.task.getSettings().getAid(), this.task.getSettings().getGsid(), String.valueOf(this.task.getSettings().getUid()), NetworkState.current.toString());
        // attempt counts failed socket opens. The loop repeats only through the continue below,
        // and every other path returns.
        int attempt = 0;
        while (true) {
            SocketConnection socketConnection;
            if (attempt < this.retryLimit) {
                try {
                    socketConnection = new SocketConnection("push-server.example", 16000, this.task.getPushService());
                } catch (IOException e) {
                    Logger.error("Conn IOException:" + e.getMessage());
                    this.task.getLogWriter().logNetworkError(e, "ConnectionState");
                    if (attempt >= this.retryLimit - 1) {
                        return 48;
                    }
                    attempt++;
                    continue;
                }
            } else {
                socketConnection = null;
            }
            try {
                // The message carries the gsid and the fixed value 123456L. A non-numeric app id
                // throws NumberFormatException, which is not caught here.
                ConnectMessage connectMessage = new ConnectMessage(this.task.getSettings().getAid(), this.task.getSettings().getGdid(), this.task.getSettings().getClientUa(), Integer.parseInt(this.task.getSettings().getAppId()), this.task.getSettings().getGsid(), 123456L, "", 0);
                Logger.debug("Connection -> send: " + connectMessage);
                Packet sendAndReceive = socketConnection.sendAndReceive(connectMessage.encode());
                // The socket is closed right after the reply, and the finally block closes it
                // again on every exit.
                socketConnection.close();
                BasePacket parseMessage = BinMessageParser.parseMessage(sendAndReceive);
                Logger.debug("Connection -> recv: " + parseMessage);
                if (parseMessage instanceof ConnectPacket) {
                    ConnectPacket connectPacket = (ConnectPacket) parseMessage;
                    // A result of 0 means the server accepted the connect request and named the
                    // next host.
                    if (connectPacket.getResult() == 0) {
                        // If needAuth is 1, the reply's server IP and port become the auth host and
                        // port for AuthState. If it is 0, they become the gateway host and port,
                        // which LoginState connects to.
                        int needAuth = connectPacket.getNeedAuth();
                        if (1 == needAuth) {
                            this.task.setAuthHost(connectPacket.getServerIp());
                            this.task.setAuthPort(connectPacket.getServerPort());
                            this.task.setCurrentState(this.task.getAuthState());
                        } else if (needAuth == 0) {
                            this.task.setGatewayHost(connectPacket.getServerIp());
                            this.task.setGatewayPort(connectPacket.getServerPort());
                            this.task.setCurrentState(this.task.getLoginState());
                        }
                        // Any other needAuth value returns 0 without changing state.
                        return result;
                    }
                    // A ConnectPacket with a nonzero result returns 33, which is one of TaskLoop's
                    // stop codes.
                    this.task.setCurrentState(this.task.getConnectionState());
                    result = 33;
                    return result;
                }
                // An AuthPacket reply skips the auth round trip, and handleLogin's result is
                // returned unchanged.
                if (parseMessage instanceof AuthPacket) {
                    result = this.task.handleLogin((AuthPacket) parseMessage);
                    return result;
                }
                // Any other packet type returns 49, which also stops TaskLoop.
                this.task.setCurrentState(this.task.getConnectionState());
                result = 49;
                return result;
            } catch (DataException e) {
                Logger.error("CoonnetionState: msg purse Error");
                this.task.getLogWriter().log(String.valueOf(14), ConnectionState.class.getName(), "request", e.getMessage());
                // A parse failure returns 48, so TaskLoop sleeps for the retry delay and then runs
                // this state again.
                this.task.setCurrentState(this.task.getConnectionState());
                return 48;
            } catch (IOException e) {
                this.task.getLogWriter().logNetworkError(e, "ConnectionState");
                Logger.debug("Conn IOExcption : " + e.getMessage());
                // Unlike the parse-error path, an I/O failure here returns 48 without moving to
                // the connection state.
                return 48;
            } finally {
                // The finally block runs on each return inside the try, including the early
                // returns above.
                if (socketConnection != null) {
                    socketConnection.close();
                }
            }
        }
    }
}
