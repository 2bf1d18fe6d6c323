/*
 * Loops while the owning connection task runs and settles which instance is master. A slave with
 * no known master broadcasts its info during the first five seconds after start, then promotes
 * itself and starts connecting. Once it is master or knows a master, it refreshes the owner and
 * sets alarm 1 with a 300000 ms interval starting now.
 */
package com.sina.push.spns.service;

import android.os.SystemClock;

import com.sina.push.spns.store.Logger;

class MasterSearchTask implements Runnable {
	final ConnectionTask owner;

	MasterSearchTask(ConnectionTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			while (owner.running) {
				if (owner.service.ownInfo.getRole() == ServiceRole.Slave) {
					// A slave keeps no connection of its own, so its connection is stopped on
					// every pass.
					owner.service.connectionManager.stopConnection();
					if (owner.service.masterInfo == null) {

						// 超过5秒没有收到master的信息，那么自己成为master
						if (System.currentTimeMillis() - owner.service.startTime > 5000) {
							Logger.info("MASTER is self, appid="+ owner.service.ownInfo.getAppId());
							owner.service.ownInfo.setRole(ServiceRole.Master);
							owner.service.connectionManager.startConnection();
						} else {
							// 5秒之内开始全局搜索master
							Logger.debug("Slave search... my-appid="+ owner.service.ownInfo.getAppId());
							owner.service.broadcastServiceInfo();
						}
					}
				}

				if (owner.service.ownInfo.getRole() == ServiceRole.Master
						|| owner.service.masterInfo != null) {
					owner.refresh();
					owner.service.alarmScheduler.setAlarm(
							1,
							300000,
							SystemClock.elapsedRealtime());
				}

				// An interrupt during this sleep ends the loop and the thread.
				Thread.sleep(owner.getSleepInterval());
			}
		} catch (InterruptedException e) {
		}
	}

}
