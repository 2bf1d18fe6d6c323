/*
 * Handles service-info broadcasts from other instances to settle who is master. A new info is
 * added to knownServices and stored in appConfig as id to numeric app id. A slave without a master
 * adopts the first master it hears of. A master that hears of an older master disconnects, demotes
 * itself and binds to that master. A master answers every foreign broadcast with its own info.
 */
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
				// Integer.parseInt throws on a non-numeric app id; the catch below swallows it,
				// and the rest of this broadcast is skipped.
				service.appConfig.putInt(info.getId(), Integer.parseInt(info.getAppId()));
			}
			
			if (!info.getAppId().equals(service.ownInfo.getAppId())) {
				if (info.getRole() == ServiceRole.Master) {
					if (service.ownInfo.getRole() == ServiceRole.Slave
							&& service.masterInfo == null) {
						Logger.info("receive master info my-appid="
								+ service.ownInfo.getAppId()
								+ " master appid=" + info.getAppId());
						service.masterInfo = info;
						service.bindMaster();
					}

					// The smaller timestamp wins, so two masters settle on one.
					if (service.ownInfo.getRole() == ServiceRole.Master
							&& info.getTimestamp() < service.ownInfo
									.getTimestamp()) {
						service.disconnect();
						service.ownInfo.setRole(ServiceRole.Slave);
						service.masterInfo = info;
						service.bindMaster();
					}
				}

				if (service.ownInfo.getRole() == ServiceRole.Master) {
					service.broadcastServiceInfo();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
