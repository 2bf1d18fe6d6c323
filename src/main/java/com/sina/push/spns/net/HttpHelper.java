/*
 * Blocking HTTP calls for the push code. post sends a Bundle as a multipart/form-data body and
 * request sends it as a URL-encoded query string. Both read the reply through readBody, which
 * accepts only status 200, adds the text's length to TrafficCounter and always disconnects.
 * downloadBitmap decodes an image from the response, passes it to PushUtils.saveBitmap, and turns
 * an I/O failure into a logged null. Every connection comes from open, which sets 20-second
 * connect and read timeouts.
 */
package com.sina.push.spns.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.push.spns.store.Logger;
import com.sina.push.spns.store.PushUtils;
import com.sina.push.spns.store.TrafficCounter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * http请求工具类
 */
public class HttpHelper {

	private static final String BOUNDARY = "----SinaPushBoundary";

	/**
	 * POSTs the params as multipart/form-data and returns the response body.
	 */
	public static String post(String url, Bundle params, Context context) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// the parts end with an opening delimiter; "--" makes it the closing one
		String parts = "--" + BOUNDARY + "\r\n" + PushUtils.buildMultipartBody(params, BOUNDARY);
		// With B as BOUNDARY, a body ending in "--B\r\n" loses its last two characters and gets
		// "--\r\n" appended, so it ends in "--B--\r\n".
		byte[] body = (parts.substring(0, parts.length() - 2) + "--\r\n").getBytes("UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(body);
		os.close();
		// The upload is counted only after the whole body is written; a failed write throws first
		// and counts nothing.
		TrafficCounter.getInstance(context).addUploadBytes(body.length);
		return readBody(conn, context);
	}

	/**
	 * GETs the url with the params as its query string and returns the response body.
	 */
	public static String request(String url, Bundle params, Context context) throws IOException {
		StringBuilder query = new StringBuilder(url);
		for (String key : params.keySet()) {
			String value = params.getString(key);
			// The first key gets '?' unless the url already has one: base?x=1 with key a and value
			// "b c" becomes base?x=1&a=b+c. A missing or non-string value is sent empty, as
			// "key=".
			query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		return readBody(open(query.toString()), context);
	}

	public static Bitmap downloadBitmap(String url) {
		try {
			InputStream is = open(url).getInputStream();
			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();
			// decodeStream gives null for data it cannot decode; only a decoded image is saved,
			// and a null is returned as it is.
			if (bm != null) {
				PushUtils.saveBitmap(url, bm);
			}
			return bm;
		} catch (IOException e) {
			Logger.error("downloadBitmap err:" + e.getMessage());
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		return conn;
	}

	private static String readBody(HttpURLConnection conn, Context context) throws IOException {
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http status " + conn.getResponseCode());
			}
			String body = PushUtils.readStream(conn.getInputStream());
			TrafficCounter.getInstance(context).addDownloadBytes(body.length());
			return body;
		} finally {
			// This runs even when the status check throws, so the connection is released on the
			// error path too.
			conn.disconnect();
		}
	}
}
