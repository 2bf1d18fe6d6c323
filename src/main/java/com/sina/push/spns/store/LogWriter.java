/*
 * Appends push log records to a file on external storage, in a directory named by the MD5 of the
 * user id. It is a process-wide singleton whose single-thread executor runs every LogWriteTask and
 * the settings check in submission order, so log calls return at once. Each record is the
 * arguments joined with '|' plus a timestamp, wrapped as a one-key JSON object, and records in the
 * file are separated by commas.
 */
package com.sina.push.spns.store;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.sina.push.spns.net.NetworkState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class LogWriter {

	/**
	 * Monitor that LogWriteTask holds while writing.
	 */
	Object lock = new Object();

	Context context;
	PreferenceUtil preferences;

	private String logDirPath;

	private ExecutorService executor;

	private LogWriter(Context context) {
		this.context = context;
		preferences = PreferenceUtil.getInstance(this.context);
		logDirPath = Environment.getExternalStorageDirectory().toString()
				+ getRelativeLogDir();
		// 同时只允许一个任务执行
		executor = Executors.newFixedThreadPool(1);
	}

	private static LogWriter instance;

	/**
	 * Keeps the first context passed; later calls ignore their argument.
	 */
	public synchronized static LogWriter getInstance(Context context) {
		if (instance == null) {
			instance = new LogWriter(context);
		}
		return instance;
	}

	public void checkLogSettings() {
		// Runs on the same executor, so it is ordered with writes already queued.
		executor.submit(new LoggableChecker(this));
	}

	public void logNetworkError(IOException exception, String mark) {
		// Fields are the code 9, the exception message, the network state name, the local IP and
		// the caller's mark.
		log(String.valueOf(9), exception.getMessage(),
				NetworkState.current.name(), PushUtils.getLocalIp(context), mark);
	}

	public void log(String... messages) {
		executor.submit(new LogWriteTask(this, messages));
	}

	public void logTrafficStats() {

		Logger.debug("记录网络流量信息");
		Logger.debug("getNetTrafficUpload ： " + preferences.getUploadTraffic());
		Logger.debug("getNetTrafficDownload ：" + preferences.getDownloadTraffic());
		// Fields are the code 16, then the cumulative upload and download byte counts as stored by
		// PreferenceUtil.
		log(String.valueOf(16),
				String.valueOf(preferences.getUploadTraffic()),
				String.valueOf(preferences.getDownloadTraffic()));

	}

	void writeLog(File file, String... message) {
		FileOutputStream logFileOutputStream = null;
		try {
			logFileOutputStream = new FileOutputStream(file, true);

			// 如果文件已经存在，则在后面添加‘，’，写入日志

			if (file.length() > 0) {
				// A comma goes before every record but the first, so the file reads as
				// comma-separated objects; file.length() still shows the old size because nothing
				// has been appended yet.
				logFileOutputStream.write(",".getBytes());
			}
			logFileOutputStream.write(formatLog(message).getBytes("UTF-8"));
			logFileOutputStream.flush();
		}catch (IOException ioe) {
			ioe.printStackTrace();
		}catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}

		finally {

			try {
				if (logFileOutputStream != null) {
					logFileOutputStream.close();
				}

			} catch (IOException ioe) {

			}
		}
	}

	/**
	 * For log("16","100","200") this yields {"mpskey":"16|100|200|" followed by the time};
	 * JSONObject.quote escapes quotes and backslashes in the arguments. With no arguments it
	 * returns an empty string and writeLog writes only the separator.
	 */
	private String formatLog(String... arg) {
		int len = arg.length;
		if (len == 0) {
			return "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = sdf.format(new Date());

			StringBuilder tmp = new StringBuilder();
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < len; i++) {
				tmp.append(arg[i]).append("|");
			}
			builder.append("{\"");
			builder.append("mpskey");
			builder.append("\":");
			builder.append(JSONObject.quote(tmp.append(time).toString()));
			builder.append("}");
			return builder.toString();
		}

	}

	private String getRelativeLogDir() {
		// Null for a uid of 0 or below, so a user without an id has no log directory.
		return preferences.getUid() > 0 ? ("/sina/weibo/.log/"
				+ Md5.md5(String.valueOf(preferences.getUid())) + "/") : null;
	}

	private String getLogDirFullPath() {
		// Recomputes the relative path, which reads the uid from the database each time.
		return getRelativeLogDir() != null ? (Environment
				.getExternalStorageDirectory().toString() + getRelativeLogDir())
				: null;
	}

	/**
	 * 判断日志文件是否可写
	 * 
	 * @return 不可写返回null
	 */
	final File getLogFile() {
		File logFile = null;
		try {
			if (preferences.isClientLoggable() && PushUtils.isExternalStorageMounted()) {
				// With no uid the path is null and new File throws NullPointerException; the catch
				// turns that into a null return.
				File logDir = new File(getLogDirFullPath());

				if (!logDir.exists()) {
					// The directory is created even when the checks below then leave logFile null.
					boolean result = logDir.mkdirs();
					Logger.debug("logDir 不存在 ，新建 result =  " + result);
				}
				// App id, gdid and uid must all be present before a file is returned.
				if (preferences.getAppId() != null
						&& !TextUtils.isEmpty(preferences.getGdid())
						&& preferences.getUid() != 0) {
						logFile = new File(logDir, "mps_push_log.txt");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return logFile;
	}

	
}
