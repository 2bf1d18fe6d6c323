/*
 * Computes the MD5 of a string in the platform default encoding and returns it as 32 lowercase hex
 * digits, or null if MD5 is unavailable.
 */
package com.sina.auto.woshishi.driver.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String pass) {
        String md5Str = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5Str = bytesToHex(md5.digest(pass.getBytes()));
        } catch (NoSuchAlgorithmException e) {
        }
        return md5Str;
    }

    public static String bytesToHex(byte[] byteArray) {
        // new一个字符串缓冲区StringBuffer
        StringBuffer md5StrBuff = new StringBuffer();
        // 把数组每一字节和0xFF做与"&"运算,然后把结果转换为16进制
        int digital;
        for (byte aByteArray : byteArray) {
            // Masking with 0xFF maps a signed byte into 0 to 255; for example -1 becomes 255,
            // which is written as "ff".
            digital = 0xFF & aByteArray;

            // Pads values below 16 so every byte yields exactly two characters: 0x0A becomes "0a"
            // rather than "a".
            if (digital < 16) {
                md5StrBuff.append("0");
            }

            md5StrBuff.append(Integer.toHexString(digital));
        }
        return md5StrBuff.toString();
    }
}
