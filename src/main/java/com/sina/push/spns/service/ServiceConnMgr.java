/*
 * Keeps both sides of the messenger link between push service instances. As master, clients maps
 * each registered app id to its reply messenger; ServiceMessageHandler fills and empties this map,
 * and the disconnect methods send code 6 to its entries. As slave, it binds to the master's
 * service action and holds the master's messenger and isBound. Before unbinding, it sends an
 * unregister with command 2.
 */
package com.sina.push.spns.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.push.spns.store.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ServiceConnMgr {
    /**
     * Keyed by app id, so a client that registers again replaces its earlier messenger.
     */
    Map<String, Messenger> clients = new HashMap<String, Messenger>();

    final SinaPushService service;

    Messenger masterMessenger = null;
    boolean isBound;

    /**
     * One ServiceMessageHandler, wrapped in this messenger, handles every message arriving from
     * clients or from the master.
     */
    final Messenger serviceMessenger = new Messenger(new ServiceMessageHandler(this));

    private ServiceConnection connection =  new MasterServiceConnection(this);

    public ServiceConnMgr(SinaPushService service) {
        this.service = service;
    }

    public Messenger getServiceMessenger() {
        return this.serviceMessenger;
    }

    public boolean isOwnAppId(String appId) {
        return service.getOwnInfo().getAppId().equals(appId);
    }

    /**
     * Does nothing until masterInfo is known. BIND_AUTO_CREATE starts the master if needed, and
     * MasterServiceConnection completes the registration.
     */
    protected void bindMaster() {
        if (service.getMasterInfo() != null) {
            String action = service.getMasterInfo().getServiceAction();
            Logger.debug("bind master action:" + action + " slave action:" + service.getOwnInfo().getServiceAction());
            service.bindService(new Intent(action), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Sends command 2 so the master drops this app id from its clients, then unbinds. A failed
     * send is only logged, and the unbind still happens.
     */
    protected void unbindMaster() {
        if (isBound) {
            if (masterMessenger != null) {
                try {
                    PushMessage clientMessage = new ClientPacket();
                    clientMessage.setAppId(service.getOwnInfo().getAppId());
                    clientMessage.setCommand(2);
                    Message msg = Message.obtain(null, clientMessage.getCommand());
                    msg.setData(clientMessage.toBundle());
                    masterMessenger.send(msg);

                } catch (RemoteException e) {
                    Logger.error("ServiceConnMgr doUnbindMaster err! "
                            + e.getMessage());
                }
            }
            service.unbindService(connection);
            isBound = false;
            masterMessenger = null;
        }
    }

    /**
     * Sends code 6 to every client except this service's own app id; the handler treats code 6 as
     * an order to unbind and reset to slave. Entries stay in the map here and are removed only
     * when each client sends its unregister.
     */
    protected void disconnectOthers() {
        Iterator<String> it = clients.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!isOwnAppId(key)) {
                Messenger msgr = clients.get(key);
                Message msg = Message.obtain(null, 6);
                try {
                    msgr.send(msg);
                } catch (RemoteException e) {
                    Logger.error("ServiceConnMgr disconnect err! " + e.getMessage());
                }
            }
        }
    }


    /**
     * Same as disconnectOthers, but this service's own entry also receives code 6.
     */
    protected void disconnectAll() {
        Iterator<String> it = clients.keySet().iterator();
        while(it.hasNext()){
            String key = it.next();
            Logger.verbose("disconnectAll key:"+ key);
            Messenger msgr = clients.get(key);
            Message msg = Message.obtain(null, 6);
            try {
                msgr.send(msg);
                Logger.verbose("disconnectAll msgr.send");
            } catch (RemoteException e) {
                Logger.error("ServiceConnMgr disconnect err! "+e.toString());
            }

        }
    }
}
