/*
 * Android service that hosts the push stack for one app. onCreate stops at once when the app id is
 * null, the gdid is empty or push is disabled. Otherwise initService builds the receivers, then
 * the AlarmScheduler, PushTaskController, ServiceConnMgr, ConnectionTask and the two worker
 * queues. Received packets flow through onPushMessage and insertMessage into MessageDispatcher,
 * while SDK commands from onStart go to MessageSendQueue. The shutDown flag, set by the stop
 * command, makes both queues drop messages, and onDestroy tears the pieces down and broadcasts a
 * restart action.
 */
package com.sina.push.spns.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.text.TextUtils;

import com.sina.push.spns.LangChangeReceiver;
import com.sina.push.spns.event.EventManager;
import com.sina.push.spns.net.NetworkState;
import com.sina.push.spns.net.NetworkState.NetworkChangedReceiver;
import com.sina.push.spns.net.NetworkType;
import com.sina.push.spns.packetprocess.PacketProcessor;
import com.sina.push.spns.packetprocess.ShowDialogBroadcastReceiver;
import com.sina.push.spns.parser.PushDataPacketParser;
import com.sina.push.spns.response.PushDataPacket;
import com.sina.push.spns.response.PushMsgPacket;
import com.sina.push.spns.store.LogWriter;
import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PreferenceUtil;
import com.sina.push.spns.store.PushDatabase;
import com.sina.push.spns.task.PushTaskController;

import java.util.HashSet;
import java.util.Set;

public class SinaPushService extends Service {
	private final String			serviceId				= "100";

	private Context					context;
	private LogWriter				logWriter;
	PreferenceUtil					appConfig				= null;

	/**
	 * 管理连接到此Service的所有客户端
	 */
	private ServiceConnMgr			messengerManager;

	/**
	 * 本服务信息
	 */
	PushServiceInfo					ownInfo;
	
	
	/**
	 * 协调服务连接和重连
	 */
	PushTaskController				connectionManager		= null;

	private ConnectionTask			connectionTask;
	AlarmScheduler					alarmScheduler;

	/**
	 * 负责向客户端分发消息
	 */
	private MessageDispatcher		messageDispatcher		= null;

	private ServiceInfoReceiver		serviceReceiver;

	Set<PushServiceInfo>			knownServices			= new HashSet<PushServiceInfo>();

	private PacketProcessor			packetProcessor;

	private EventManager			eventManager;

	/**
	 * 获取系统广播事件的监听器，从而更新网络状态
	 */
	private BroadcastReceiver		networkReceiver;

	/**
	 * 获取系统广播事件的监听器，从而更新应用语言设置
	 */
	private BroadcastReceiver		langReceiver;
	
	private BroadcastReceiver		dialogReceiver;
	
	private ClickReceiver			clickReceiver;


	/**
	 * 负责发送SDK请求
	 */
	private MessageSendQueue		messageSendQueue		= null;

	public PushTaskController getConnectionManager() {
		return connectionManager;
	}

	public AlarmScheduler getAlarmScheduler() {
		return alarmScheduler;
	}

	public PreferenceUtil getAppConfig() {
		return appConfig;
	}

	public LogWriter getLogWriter() {
		return logWriter;
	}

	/**
	 * Set only by handleStopSelf and never cleared here; both worker loops read it through
	 * isShutDown.
	 */
	private boolean	shutDown			= false;

	/**
	 * Bound to the thread that creates the service; runs the delayed StopSelfTask.
	 */
	private Handler	handler				= new Handler();

	/**
	 * Stops the current ConnectionTask and replaces it, because a stopped task is not reused.
	 * startTime restarts and alarm type 1 is cancelled along with the master's info.
	 */
	void resetSlave() {
		this.masterInfo = null;
		this.startTime = System.currentTimeMillis();
		// Alarm type 1 broadcasts the check-state action; cancelling it stops that check until it
		// is set again.
		this.alarmScheduler.cancelAlarm(1);
		this.connectionTask.stop();
		this.connectionTask = new ConnectionTask(SinaPushService.this);
	}

	public boolean isShutDown() {
		return shutDown;
	}

	/**
	 * 销毁自己
	 */
	private void handleStopSelf() {
		// 13 is the same log code used by the early stop in onCreate and by onDestroy.
		logWriter.log(String.valueOf(13),
				"Receive CMD_STOPSELF");
		if (messengerManager != null) {
			Logger.debug("CMD_STOPSELF disconnectAll");
			messengerManager.disconnectAll();
		}
		// Raised before the one-second delay so messages taken in that window are dropped by both
		// queues.
		shutDown = true;

		Logger.debug("SinaPushService::delay 1S,  stopSelf()");
		handler.postDelayed(new StopSelfTask(this), 1 * 1000); // 延迟1s destroy
	}

	/**
	 * 初始化
	 */
	private void initService() {
		Logger.setTag(String.valueOf(appConfig.getAppId()));
		Logger.debug("Service init....");
		// The package name becomes the id, which is what PushServiceInfo equality compares.
		ownInfo = new PushServiceInfo();
		ownInfo.setRole(ServiceRole.Master);
		ownInfo.setAppId(String.valueOf(appConfig.getAppId()));
		ownInfo.setId(appConfig.getPackageName());
		ownInfo.setServiceAction(appConfig.getServiceAction());
		ownInfo.setTimestamp(System.currentTimeMillis());
		
		// ownInfo must be built before the receivers and workers below, because they are all
		// given this service.
		eventManager = new EventManager(this);
		packetProcessor = new PacketProcessor(this);
		networkReceiver = new NetworkChangedReceiver();
		// Connectivity and configuration changes are system broadcasts registered without a
		// permission; the app-specific actions below require senders to hold SINA_PUSH.
		registerReceiver(networkReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

		langReceiver = new LangChangeReceiver();
		registerReceiver(langReceiver, new IntentFilter(
				Intent.ACTION_CONFIGURATION_CHANGED));
		
		dialogReceiver = new ShowDialogBroadcastReceiver();
		registerReceiver(dialogReceiver, new IntentFilter("com.sina.showdialog.action."+appConfig.getAppId()),
				"com.sina.permission.SINA_PUSH", null);
		
		clickReceiver = new ClickReceiver(this);
		IntentFilter intentFilter =new IntentFilter();
		intentFilter.addAction("com.sina.notification.click.action."+appConfig.getAppId());
		registerReceiver(clickReceiver, intentFilter, "com.sina.permission.SINA_PUSH", null);

		serviceReceiver = new ServiceInfoReceiver();
		// The receiver is given this service through its field before it can receive anything.
		serviceReceiver.service = this;
		registerReceiver(serviceReceiver, new IntentFilter("com.sina.detect.master.action"),
				"com.sina.permission.SINA_PUSH", null);

		startTime = System.currentTimeMillis();

		// The AlarmScheduler constructor registers its receiver and schedules alarm types 3, 4 and
		// 5 straight away.
		alarmScheduler = new AlarmScheduler(this);
		connectionManager = new PushTaskController(this);
		messengerManager = new ServiceConnMgr(this);
		// The master search thread starts at once and uses the scheduler and the controller.
		connectionTask = new ConnectionTask(this);

		messageDispatcher = new MessageDispatcher(this);
		// Both workers start their threads now; each also restarts itself on enqueue if its thread
		// has ended.
		messageDispatcher.start();

		messageSendQueue = new MessageSendQueue(this);
		messageSendQueue.start();

		
		// Pipe-joined record of app id, gdid, push-enabled flag and uid.
		String record = appConfig.getAppId()+"|"+appConfig.getGdid()+"|"+appConfig.isPushServiceEnabled()+"|"+appConfig.getUid();
		logWriter.log(String.valueOf(12),
				"SinaPushService.init success",record);
	}

	PushServiceInfo	masterInfo;
	/**
	 * Millisecond clock reading taken in initService and again in resetSlave; masterInfo above is
	 * cleared by resetSlave and onDestroy.
	 */
	long			startTime;

	final void bindMaster() {
		messengerManager.bindMaster();
	}

	void disconnect() {
		Logger.debug("disConnect....");
		messengerManager.disconnectOthers();
	}

	/**
	 * 发送当前心跳维护服务信息
	 */
	void broadcastServiceInfo() {
		Intent intent = new Intent("com.sina.detect.master.action");
		// ownInfo goes out as a Parcelable extra. Only receivers holding SINA_PUSH get it.
		intent.putExtra("key.service.info", ownInfo);
		sendBroadcast(intent, "com.sina.permission.SINA_PUSH");
	}

	/**
	 * 接收推送的应用消息
	 * 
	 * @param msgPacket
	 */
	public void onPushMessage(PushMsgPacket msgPacket) {

		// The parsed packet's app id names the target app. A parse failure is printed
		// and the message dropped.
		Logger.debug("---RECV A\u3000PUSH\u3000MSG---");

		PushDataPacket packet = null;
		try {
			// Parses the raw id and data; the packet's numeric app id becomes the string app id
			// used for routing.
			packet = PushDataPacketParser.parsePushDataPacket(
					msgPacket.getMsgId(), msgPacket.getMsgData());

			PushDataMessage message = new PushDataMessage();
			message.setAppId(String.valueOf(packet.getAppId()));
			message.setPacket(packet);
			
			insertMessage(message);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void checkConnection() {
		// Does nothing until initService has run. Only a Master role checks the connection:
		// startConnection starts a stopped runner and wakes one that waits to retry.
		if(connectionManager!=null && ownInfo != null){
			Logger.debug("netStatus:"+NetworkState.current+"  mServiceInfo:"+ownInfo.getRole());
			if (ownInfo.getRole() == ServiceRole.Master) {
				connectionManager.startConnection();
			} 
		}
	}

	/**
	 * Told when the push connection is up and before each retry; null once the service is
	 * destroyed.
	 */
	public PushTaskController getConnectionListener() {
		return connectionManager;
	}

	/**
	 * Hands the message to this app's client through the dispatcher.
	 */
	public void sendControlMessage(ControlMessage message) {
		insertMessage(message);
	}

	public ServiceConnMgr getMessengerManager() {
		return messengerManager;
	}

	public PushServiceInfo getOwnInfo() {
		return ownInfo;
	}

	EventManager getEventManager() {
		return eventManager;
	}

	PacketProcessor getPacketProcessor() {
		return packetProcessor;
	}

	public PushServiceInfo getMasterInfo() {
		return masterInfo;
	}

	public void insertMessage(PushMessage message) {
		// Packets for this app are deduplicated by message id. An id already stored returns early,
		// so the message is neither stored again nor dispatched.
		// Packets for other apps skip the database and go straight to the dispatcher.
		Logger.debug("--SinaPushService-insertMessage---");

		try {
			// A null message, or a call made before initService, is ignored.
			if (messageDispatcher != null && message != null){
				
				if(message instanceof PushDataMessage){
					
					PushDataMessage dataMsg = (PushDataMessage)message;
					PushDataPacket packet = dataMsg.getPacket();
					// The configured app id is compared as a string, so packet app id 2001 matches
					// a configured "2001". Control messages and other apps' packets never reach
					// the database.
					if(appConfig.getAppId().equals(String.valueOf(packet.getAppId()))){

						PushDatabase db = PushDatabase.getInstance(context);
						
						if(db.hasPushData(packet.getMsgId())){
							Logger.debug("msg exist "+packet.getMsgId());
							return;
						}
						
						PushMsgPacket msgPacket = new PushMsgPacket();
						msgPacket.setMsgId(packet.getMsgId());
						msgPacket.setMsgData(packet.getMsgData());
						// Stored before dispatch, so a packet redelivered with the same id is
						// caught by hasPushData.
						db.insertPushDataLimited(msgPacket);
					}
				}
					
				messageDispatcher.enqueue(message);
				
			}
		} catch (Exception e) {
			// Any exception is printed and the message is not dispatched.
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null before initService has run or when no messenger exists, so a bind then gets
		// no interface.
		if (messengerManager != null) {
			Messenger messenger = messengerManager.getServiceMessenger();
			if (messenger != null) {
				return messenger.getBinder();
			}
		}
		return null;
	}

	@Override
	public void onCreate() {
		this.context = getApplicationContext();
		// appConfig and logWriter are set before the check because onDestroy uses both even when
		// initialization is skipped.
		appConfig = PreferenceUtil.getInstance(context);
		
		logWriter = LogWriter.getInstance(context);
		
		
		String record = "SinaPushService.onCreate|"+appConfig.getAppId()+"|"+appConfig.getGdid()+"|"+appConfig.isPushServiceEnabled()+"|"+appConfig.getUid();
		Logger.debug(record);
		
		if (appConfig.getAppId() == null
				|| TextUtils.isEmpty(appConfig.getGdid())
				|| !appConfig.isPushServiceEnabled()){
			logWriter.log(String.valueOf(13),
					record);
			// initService is skipped, so every component stays null; the null checks in onDestroy,
			// onStart, checkConnection and onBind rely on this.
			stopSelf();
		}else{
			initService();
		}
	}

	@Override
	public void onDestroy() {
		Logger.debug("onDestroy! appid=" + appConfig.getAppId());
		logWriter.log(String.valueOf(13),
				appConfig.getAppId());
		if (connectionManager != null) {
			// Nulling the controller makes checkConnection do nothing and getConnectionListener
			// return null.
			connectionManager.stopConnection();
			connectionManager = null;
		}
		if (connectionTask != null) {
			connectionTask.stop();
		}
		if (messengerManager != null) {
			messengerManager.unbindMaster();
		}
		if (serviceReceiver != null) {
			unregisterReceiver(serviceReceiver);
		}
		if (networkReceiver != null) {
			unregisterReceiver(networkReceiver);	
		}
		if (langReceiver != null) {
			unregisterReceiver(langReceiver);
		}
		if (dialogReceiver != null) {
			unregisterReceiver(dialogReceiver);
		}
		if (clickReceiver != null) {
			unregisterReceiver(clickReceiver);
		}
		

		if (alarmScheduler != null) {
			// Unregisters the alarm receiver, then cancels every alarm and clears the scheduler's
			// maps.
			alarmScheduler.unregisterReceiver();
			alarmScheduler.cancelAll();
		}
		masterInfo = null;
		
		// Sent on every destroy, including the early stop from onCreate.
		sendBroadcast(new Intent("com.sina.restart.action."+appConfig.getAppId()));
		Logger.debug("onDestroy send action:com.sina.restart.action."
				+ appConfig.getAppId());
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.debug("Service onStart...");
		if (intent != null) {
			Logger.debug("Service onStart action:" + intent.getAction());
			// A missing command extra gives 0, which falls to the default case.
			int cmdCode = intent.getIntExtra("key.command", 0);
			Logger.debug("onStart cmdCode:" + cmdCode);
			logWriter.log(String.valueOf(12),
					"SinaPushService.onStart", intent.getAction(),
					String.valueOf(cmdCode));
			// Commands 1, 2 and 5 return early and skip the network check at the end; command 3
			// breaks out and reaches it.
			switch (cmdCode) {

			case 1: { // 销毁
				handleStopSelf();
				super.onStart(intent, startId);
				return;
			}
			case 2: { // 恢复网络连接
				String gdid = intent.getStringExtra("key.gdid");
				// Only a non-empty gdid triggers a restart of the connection controller.
				if (gdid != null && gdid.length() > 0) {
					refreshConnection(gdid);
				}
				super.onStart(intent, startId);
				return;
			}
			case 3: { // 从sdk中过来的请求
				// The raw request bytes are wrapped with this app's id and sent in order by the
				// send queue's thread.
				byte[] data = intent
						.getByteArrayExtra("key.command.params");
				CommandParams commandParams = new CommandParams();
				commandParams.setAppId(appConfig.getAppId());
				commandParams.setParams(data);
				if (messageSendQueue != null) {
					messageSendQueue.enqueue(commandParams);
				}
				break;
			}
			case 5: { // 检查网络连接
				checkConnection();
				super.onStart(intent, startId);
				return;
			}
			default:
				break;
			}
			// With a known network type, every command except 1, 2 and 5 also runs
			// checkConnection.
			if (NetworkState.current != NetworkType.UNKNOW)
				checkConnection();
		}

		super.onStart(intent, startId);
	}

	private void refreshConnection(String gdid) {
		// Does nothing before initService has run.
		if (connectionManager != null) {
			connectionManager.restart();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.debug("SinaPushService onUnbind, shutDown = " + shutDown);
		return super.onUnbind(intent);
	}

}
