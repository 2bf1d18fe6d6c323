/*
 * One queued log write. run holds the writer's monitor so writes in this process do not
 * interleave, and an exclusive FileLock on the log file keeps other processes out while writeLog
 * appends.
 */
package com.sina.push.spns.store;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;

class LogWriteTask implements Runnable {
	final LogWriter writer;
	final String[] messages;

	LogWriteTask(LogWriter writer, String[] messages) {
		super();
		this.writer = writer;
		this.messages = messages;
	}

	@Override
	public void run() {
		synchronized (writer.lock) {
			FileLock lock = null;
			FileOutputStream lockStream = null;
			try {
				// Null when logging is off or identity data is missing, and the task then writes
				// nothing.
				File file = writer.getLogFile();
				if (file != null) {
					lockStream = new FileOutputStream(file, true);
					lock = lockStream.getChannel()
							.lock();
					writer.writeLog(file, messages);

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				try {
					if (lock != null) {
						// The lock is released before its stream is closed; failures in either are
						// only printed.
						lock.release();
					}
					if (lockStream != null) {
						lockStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
