/*
 * Appends lines, each tagged with a timestamp and the thread name, to a file named after the app
 * id. record is synchronized so that lines from different threads neither interleave nor use the
 * SimpleDateFormat at the same time.
 */
package com.sina.push.spns.store;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps every debug line the Logger prints in a file per app id on the external storage,
 * e.g. /sdcard/sina/push/log/6032.txt, so a device's push history can be read back. The file
 * starts over once it passes 1 MB.
 */
public class LogRecorder {

	/**
	 * Set by Logger.setTag; names the file.
	 */
	public static String appId;

	private static LogRecorder instance = new LogRecorder();

	private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

	public static LogRecorder getInstance() {
		return instance;
	}

	public synchronized void record(String info) {
		if (!PushUtils.isExternalStorageMounted()) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), "sina/push/log/" + appId + ".txt");
		// This runs on every record, so the folder is made again if it is removed. Until appId is
		// set, the file is named null.txt.
		file.getParentFile().mkdirs();
		try {
			// At 1048576 bytes or more, append is false, so the file is emptied before this line
			// is written.
			FileOutputStream out = new FileOutputStream(file, file.length() < 1024 * 1024);
			out.write((format.format(new Date()) + " " + Thread.currentThread().getName() + " " + info + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// the device log has the line already
		}
	}
}
