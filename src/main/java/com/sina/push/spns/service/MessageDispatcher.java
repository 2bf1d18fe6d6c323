/*
 * Delivers push messages to their targets on one worker thread. enqueue starts the thread when it
 * is not running and adds to messageQueue. dispatchLoop blocks on that queue, processes this app's
 * own data packets through PacketProcessor, and forwards the rest to the client Messenger
 * registered for the message's app id. When forwarding fails, it starts the target's service and
 * has RetryTask put the message back after one second. The message is dropped once its retry count
 * reaches maxRetryCount or no service can be started. The clients map comes from ServiceConnMgr
 * and entries are removed here when a target fails.
 */
package com.sina.push.spns.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.sina.push.spns.net.HttpHelper;
import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.store.Logger;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 消息分发器
 * 
 */
public class MessageDispatcher {
	/**
	 * Package-private so RetryTask can put retried messages back.
	 */
	LinkedBlockingQueue<PushMessage>	messageQueue			= new LinkedBlockingQueue<PushMessage>();


	private SinaPushService				service					= null;

	volatile boolean					running					= false;
	private Thread						thread					= null;

	/**
	 * Created on the thread that builds the dispatcher, so that thread needs a Looper, and
	 * RetryTask runs there rather than on the dispatch thread.
	 */
	private Handler						handler					= new Handler();

	private final int					retryDelay				= 1000;
	private final int					maxRetryCount			= 20;

	public MessageDispatcher(SinaPushService service) {
		this.service = service;
	}

	/**
	 * 根据Action启动服务
	 */
	private boolean bootSlave(String action) {
		boolean res = true;
		Logger.debug("boot slave action:" + action);
		Intent serviceIntent = new Intent(action);
		if (service.getPackageManager()
				.queryIntentServices(serviceIntent, 0x00000001).size() > 0) {
			Logger.debug("boot startService");
			service.startService(serviceIntent);
		} else {
			Logger.debug("can't find slave service");
			// No service answers the action, so the target app is reported as unregistered before
			// giving up.
			reportUnregister(action);
			res = false;
		}
		return res;
	}
	
	
	/**
	 * Returns true when the message needs no forwarding. A data packet for this app that the app
	 * does not handle itself is processed here. Packets marked as handled by the app, packets for
	 * other apps and control messages return false. Any other message type also returns true, so
	 * it is neither processed nor forwarded.
	 */
	private boolean handleLocally(PushMessage message){
		boolean res = false;
		
		if (message instanceof PushDataMessage) {
			PushDataMessage pdm = (PushDataMessage) message;
			
			boolean isHandledByApp = pdm.getPacket().isHandledByApp();
			boolean isOwnApp = service.getMessengerManager().isOwnAppId(
					pdm.getAppId());
			
			if (isHandledByApp || !isOwnApp) {
				return res;
			}
			
			Logger.info("SDK handle message...");
			PushDataPacket packet = pdm.getPacket();
			service.getPacketProcessor().process(packet);
			
		} else if (message instanceof ControlMessage) {
			return res;
		}
		
		return true;
	}

	/**
	 * 根据Action启动客户端程序
	 */
	private boolean bootApp(String action) {
		boolean res = true;
		Logger.debug("boot app action:" + action);
		Intent serviceIntent = new Intent(action);
		if (service.getPackageManager()
				.queryIntentServices(serviceIntent, 0x00000001).size() > 0) {
			Logger.debug("boot app msgrecv service");
			service.startService(serviceIntent);
		} else {
			Logger.debug("can't find app msg recv service");
			res = false;
		}
		return res;
	}

	final void dispatchLoop() {
		
		while (true) {
			
			Map<String, Messenger> clients = service.getMessengerManager().clients;
			// A null clients map ends this pass; DispatchTask waits 500 ms and calls again.
			if(messageQueue == null || clients == null) return;
			Logger.debug("--MessageHandler("+messageQueue.size()+")->handleMessages---waiting");
			PushMessage message;
			try {
				 message = messageQueue.take();
			} catch (InterruptedException e) {
				Logger.debug("mMsgQueue take interrupt : " + e.getMessage());
				break;
			}
			Logger.debug("Handler dispatch ServiceMsg:[type="
					+ message.getType() + "]");
		
			if (service.isShutDown()) {
				Logger.warn("ignore messages when ShutDown");
				// Messages taken while shut down are discarded, not requeued.
				continue;
			}
			
			boolean alreadyHandled = handleLocally(message);
			if(alreadyHandled) continue;
				
			// 其他消息交给其他客户端去处理
			Logger.info("SDK Transport messages to client...");
			String appId = message.getAppId();
			Messenger messenger = clients.get(appId);
			try {
				if (messenger != null) {
					Message msg = Message.obtain(null, message.getType());
					msg.setData(message.toBundle());
					messenger.send(msg);
				} else {
					throw new Exception("ReceiverService(appid="
							+ appId + ").messager is null");
				}
			} catch (Exception e) {
				if (e instanceof RemoteException) {
					Logger.error("dispatchMessage ERR! " + e.getMessage());
					// A RemoteException means the client's process is gone, so its stale Messenger
					// is dropped.
					clients.remove(appId);
				} else {
					Logger.error(e.getMessage());
				}
				if (service.getMessengerManager().isOwnAppId(appId)) {
					Logger.debug("boot my app");
					if (bootApp("sina.push.spns.action.msgreceive."
							+ message.getAppId())) {
						// Example: a message at retry count 20 is dropped after its service
						// starts; at count 0 it comes back after 1000 ms with count 1.
						if (message.getRetryCount()>= maxRetryCount)
							clients.remove(appId);
						else
							handler.postDelayed(
									new RetryTask(this, message), retryDelay);
					} else {
						clients.remove(appId);
					}
				} else {
					Logger.debug("boot other service");
					if (bootSlave("sina.push.spns.action.service." + message.getAppId())) {
						if (message.getRetryCount() >= maxRetryCount)
							clients.remove(appId);
						else {
							handler.postDelayed(
									new RetryTask(this, message), retryDelay);
						}
					} else {
						clients.remove(appId);
					}
				}
			}
		}
	}

	/**
	 * 服务反初始化
	 */
	private void reportUnregister(String action) {
		try {
			// Recovers the app id from the action, so sina.push.spns.action.service.123 becomes
			// 123; any failure is only logged.
			String appId = action.replace(
					"sina.push.spns.action.service.", "");

			Bundle params = new Bundle();
			params.putString("app_id", appId);
			params.putString("device_id", service.getAppConfig().getGdid());
			params.putString("device_serial", service.getAppConfig()
					.getDeviceId());
			params.putString("ua", service.getAppConfig().getClientUa());

			HttpHelper.post("http://api.push.example/2/push/unregister", params,
					service);

		} catch (Exception ex) {
			Logger.debug("reportUnRegister ex:" + ex.toString());
		}
	}

	public void start() {
		running = true;
		thread = new Thread(new  DispatchTask(this));
		thread.setName("Dispatch-message");
		thread.start();
	}

	void enqueue(PushMessage message) {
		Logger.debug("--MessageHandler->insertMessage---");
		if (messageQueue != null && message!=null){
			if(!isRunning()){
				start();
			}
			messageQueue.add(message);
		}
	}
	
	boolean isRunning(){
		return running;
	}

}
