/*
 * Computes the MD5 of a string's UTF-8 bytes and returns it as 32 uppercase hex digits, or as
 * lowercase when lower is true.
 */
package com.sina.auto.woshishi.driver.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5HexUtils {

	private static String byteToHex(byte b) {
		// Returns hex String representation of byte b
		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		// Writes the high nibble, then the low one; the 0x0f mask drops the sign bits left by the
		// shift. Example: byte -1 gives "FF", and byte 10 gives "0A".
		char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };
		return new String(array);
	}

	/**
	 * MD5
	 */
	public static String md5Hex(String text, Boolean lower) {
		MessageDigest msgDigest = null;
		// A null text is returned as null. When hashing throws, the input text itself is returned
		// in place of a hash.
		String hexStr = text;
		try {
			if (null != text) {
				msgDigest = MessageDigest.getInstance("MD5");
				byte[] digest = msgDigest.digest(text.getBytes("utf-8"));
				hexStr = bytesToHex(digest);
				// lower is unboxed here, so it must not be null.
				if (lower && !TextUtils.isEmpty(hexStr)) {
					hexStr = hexStr.toLowerCase();
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return hexStr;
	}

	private static String bytesToHex(byte[] bytes) {
		String hexStr = "";
		for (int i = 0; i < bytes.length; i++) {
			hexStr += byteToHex(bytes[i]);
		}
		return hexStr;
	}
}
