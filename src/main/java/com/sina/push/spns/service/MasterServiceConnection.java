/*
 * Binds to the master service. On connect it wraps the binder in a Messenger and registers this
 * app as a client with command 1. Any send failure or later disconnect clears the bound state and
 * the messenger, then calls resetSlave on the service.
 */
package com.sina.push.spns.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.push.spns.store.Logger;

class MasterServiceConnection implements ServiceConnection {
    final ServiceConnMgr manager;

    MasterServiceConnection(ServiceConnMgr manager) {
        this.manager = manager;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        try {
            manager.masterMessenger = new Messenger(service);

            PushMessage clientMessage = new ClientPacket();
            clientMessage.setAppId(manager.service.getOwnInfo().getAppId());
            clientMessage.setCommand(1);
            Message msg = Message.obtain(null, clientMessage.getCommand());
            // The master stores replyTo under this app id; it is the only way the master can send
            // messages back to this service.
            msg.replyTo = manager.serviceMessenger;
            msg.setData(clientMessage.toBundle());

            manager.masterMessenger.send(msg);
            // isBound is set only after the register message has gone out, so unbindMaster skips
            // the unregister and unbind when registration failed.
            manager.isBound = true;

        } catch (RemoteException e) {
            Logger.error("ServiceConnMgr connect err! " + e.getMessage());
            manager.isBound = false;
            manager.masterMessenger = null;
            manager.service.resetSlave();
        }
    }

    public void onServiceDisconnected(ComponentName className) {
        Logger.error("ServiceConnMgr Disconnection className:" + className);
        manager.isBound = false;
        manager.masterMessenger = null;
        manager.service.resetSlave();
    }
}
