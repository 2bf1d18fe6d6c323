/*
 * Shares the service and the running flag with the MasterSearchTask that its constructor starts,
 * so the service must be usable before the task is built.
 */
package com.sina.push.spns.service;

/**
 * Runs MasterSearchTask on its own thread from construction until stop(). A stopped task is not
 * started again; SinaPushService makes a new one.
 */
class ConnectionTask {
	volatile boolean		running	= true;
	final SinaPushService	service;
	private final Thread	thread;

	ConnectionTask(SinaPushService service) {
		this.service = service;
		thread = new Thread(new MasterSearchTask(this));
		thread.setName("Master-search");
		thread.start();
	}

	/**
	 * A master announces itself on every pass, so a new service finds it and, of two masters, the
	 * one that started later becomes a slave.
	 */
	void refresh() {
		if (service.ownInfo.getRole() == ServiceRole.Master) {
			service.broadcastServiceInfo();
		}
	}

	/**
	 * A slave still looking for its master asks every second; otherwise a pass runs every minute.
	 */
	long getSleepInterval() {
		// For example, a slave whose masterInfo is still null waits 1000 ms; once it has a master,
		// or when it is the master, it waits 60000 ms.
		return service.ownInfo.getRole() == ServiceRole.Slave && service.masterInfo == null ? 1000 : 60000;
	}

	void stop() {
		running = false;
		// The interrupt cuts short any wait the thread is in.
		thread.interrupt();
	}
}
