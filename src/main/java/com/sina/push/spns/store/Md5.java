/*
 * MD5 hex helpers: md5 hashes a string's default-charset bytes into 32 lowercase hex characters,
 * and md5Short keeps characters 8 to 23.
 */
package com.sina.push.spns.store;

import java.security.MessageDigest;

public class Md5 {

	public static String md5(String string) {
		byte[] hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			digest.update(string.getBytes());
			hash = digest.digest();

		} catch (Exception e) {
			// A null input throws NullPointerException at getBytes and ends here, so the result is
			// null.
			return null;
		}
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// High nibble first; masking with 0xF0 before the shift keeps a negative byte's sign
			// bits out of the index.
			hex.append(hexDigits[(b & 0xF0) >>> 4]);
			hex.append(hexDigits[b & 0x0F]);
		}

		return hex.toString();
	}

	/**
	 * 生成MD5并返回MD5中间16位
	 * 
	 * @param string
	 * @return null when error occured
	 */
	public static String md5Short(String string) {
		String md5 = null;
		try {
			// A null from md5 raises NullPointerException, which is caught, so null is returned.
			md5 = md5(string).substring(8, 24);
		} catch (NullPointerException e) {
		} catch (IndexOutOfBoundsException e) {
		}
		return md5;
	}
}
