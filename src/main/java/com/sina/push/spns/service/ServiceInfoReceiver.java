package com.sina.push.spns.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.spns.store.Logger;

class ServiceInfoReceiver extends BroadcastReceiver {
	SinaPushService service;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			PushServiceInfo info = intent.getParcelableExtra("key.service.info");
			if (info == null)
				return;
			if (!service.knownServices.contains(info)) {
				service.knownServices.add(info);
				service.appConfig.putInt(info.getId(), Integer.parseInt(info.getAppId()));
			}
			
			if (!info.getAppId().equals(service.masterInfo.getAppId())) {
				if (info.getRole() == ServiceRole.Master) {
					if (service.masterInfo.getRole() == ServiceRole.Slave
							&& service.slaveInfo == null) {
						Logger.info("receive master info my-appid="
								+ service.masterInfo.getAppId()
								+ " master appid=" + info.getAppId());
						service.slaveInfo = info;
						service.reconnectAll();
					}

					if (service.masterInfo.getRole() == ServiceRole.Master
							&& info.getTimestamp() < service.masterInfo
									.getTimestamp()) {
						service.disconnect();
						service.masterInfo.setRole(ServiceRole.Slave);
						service.slaveInfo = info;
						service.reconnectAll();
					}
				}

				if (service.masterInfo.getRole() == ServiceRole.Master) {
					service.broadcastServiceInfo();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
