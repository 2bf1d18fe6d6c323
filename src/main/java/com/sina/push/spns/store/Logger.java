/*
 * Static logging facade over android.util.Log that also hands every emitted message to
 * LogRecorder. Each level method checks isLoggable against logLevel and writes under the shared
 * tag, which setTag suffixes with the app id.
 */
package com.sina.push.spns.store;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Logger {

	public static String tag = "SinaPush";

	private static int logLevel = Log.VERBOSE;

	/**
	 * The tag argument is not consulted, only the level; with logLevel at VERBOSE every level
	 * passes.
	 */
	public static boolean isLoggable(String tag, int level) {
		return level >= logLevel;
	}

	public static void verbose(String info) {
		if (isLoggable(tag, Log.VERBOSE)) {
			Log.v(tag, info);
			LogRecorder.getInstance().record(info);
		}
	}

	public static void debug(String info) {
		if (isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, info);
			LogRecorder.getInstance().record(info);
		}
	}

	public static void info(String info) {
		if (isLoggable(tag, Log.INFO)) {
			Log.i(tag, info);
			LogRecorder.getInstance().record(info);
		}
	}

	public static void warn(String warningMsg) {
		if (isLoggable(tag, Log.WARN)) {
			Log.w(tag, warningMsg);
			LogRecorder.getInstance().record(warningMsg);
		}
	}

	public static void error(String errorMsg) {
		if (isLoggable(tag, Log.ERROR)) {
			Log.e(tag, errorMsg);
			LogRecorder.getInstance().record(errorMsg);
		}
	}

	public static void logError(String errorMsg, Throwable throwable) {
		if (isLoggable(tag, Log.ERROR)) {
			Log.e(tag, errorMsg, throwable);
			// Only the message goes to LogRecorder; the throwable reaches Logcat alone.
			LogRecorder.getInstance().record(errorMsg);
		}
	}

	/**
	 * Returns the printed stack trace followed by a tab, or an empty string if printing fails.
	 */
	public static String stackTraceToString(Throwable throwable) {

		ByteArrayOutputStream outputStream = null;
		PrintStream stream = null;
		StringBuilder stringBuilder = new StringBuilder();
		try {
			outputStream = new ByteArrayOutputStream();
			stream = new PrintStream(outputStream);
			throwable.printStackTrace(stream);
			byte[] es = outputStream.toByteArray();

			Throwable cause = throwable.getCause();

			while (cause != null) {
				cause.printStackTrace(stream);
				cause = cause.getCause();
			}

			String v = new String(es);

			stringBuilder.append(v).append("\t");
		} catch (Exception e) {

		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {

			}

		}
		return stringBuilder.toString();
	}

	/**
	 * Also sets LogRecorder.appId, so both outputs carry the same app id.
	 */
	public static void setTag(String appId) {
		Logger.tag = "SinaPush" + appId;
		LogRecorder.appId = appId;
	}
}
