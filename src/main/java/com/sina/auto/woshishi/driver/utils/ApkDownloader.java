/*
 * Downloads a file over HTTP into a fixed update.apk path on external storage and reports to a
 * Handler as it goes. downloadApk streams the body through a 1024-byte buffer and sends what 4
 * with {contentLength, bytesSoFar} after each chunk. When finished it sends what 2 with the file
 * path, and on any exception it sends what 3 with a null obj. The whole transfer blocks the
 * calling thread.
 */
package com.sina.auto.woshishi.driver.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloader {

	/**
	 * Creates the .woshishi folder when it is missing and deletes any earlier update.apk, so each
	 * download starts from a new file. The context argument is not used.
	 */
	private static FileOutputStream createUpdateFile(Context context)
			throws FileNotFoundException {
		File externalPath = Environment.getExternalStorageDirectory();
		File folderPath = new File(externalPath.getAbsolutePath()+"/.woshishi/");
		if (!folderPath.exists()) {
			folderPath.mkdirs();
		}
		File filePath = new File(externalPath.getAbsolutePath()+"/.woshishi/"
				+ "update.apk");
		if (filePath.exists()) {
			filePath.delete();
		}
		return new FileOutputStream(filePath);
	}

	public static void downloadApk(Context context, String url, Handler handler) {
		URL apkUrl;
		HttpURLConnection webConn = null;
		FileOutputStream outFile = null;
		InputStream inFile = null;

		// A missing url, handler or context ends the call without sending any message.
		if (url == null || handler == null || context == null) {
			return;
		}
		try {
			apkUrl = new URL(url);
			webConn = (HttpURLConnection) apkUrl.openConnection();
			// Asks for an unencoded body so the reported length matches the bytes written. The
			// length is -1 when the server sends none, and that value is forwarded unchanged in
			// the progress messages.
			webConn.setRequestProperty("Accept-Encoding", "identity");
			int length = webConn.getContentLength();

			inFile = webConn.getInputStream();
			outFile = createUpdateFile(context);
			final int BUFFER_SIZE = 1024;
			byte[] buffer = new byte[BUFFER_SIZE];
			int bufferLength;
			int total = 0;
			// The loop ends when read returns -1 at end of stream. Example: a 2500-byte body read
			// in full chunks gives 1024, 1024 and 452 bytes, and progress totals of 1024, 2048 and
			// 2500.
			while ((bufferLength = inFile.read(buffer)) > 0) {
				total += bufferLength;
				outFile.write(buffer, 0, bufferLength);
				sendMessage(handler, 4, new int[] { length, total });
			}
			sendMessage(handler, 2, Environment.getExternalStorageDirectory().getAbsolutePath()+"/.woshishi/" + "update.apk");
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(handler, 3, null);
		} finally {
			// Each close has its own try, so a failure while closing the input still lets the file
			// be closed and the connection dropped.
			try {
				if (inFile != null) {
					inFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (outFile != null) {
					outFile.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (webConn != null) {
				webConn.disconnect();
			}
		}
	}

	/**
	 * Builds a plain Message and posts it, so handleMessage runs later on the handler's looper
	 * thread rather than on the downloading thread.
	 */
	private static void sendMessage(final Handler handler, final int what,
			Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
