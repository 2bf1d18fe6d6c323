/*
 * Decrypts Base64-encoded DES ciphertext using a key taken from the bytes of a string.
 * decryptString decodes the text, decrypt builds a DES key from the stored bytes and runs
 * Cipher.doFinal, and the plaintext bytes become a String.
 */
package com.sina.push.spns.store;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
	private byte[] key;

	public DesCipher(String sKey) {
		// Uses the platform default charset; DESKeySpec reads the first 8 bytes and throws
		// InvalidKeyException if there are fewer.
		this.key = sKey.getBytes();
	}

	public static byte[] base64Decode(String value) {
		if (value == null) {
			// Null passes through as null instead of reaching the decoder.
			return null;
		}
		return Base64.decode(value.toCharArray());
	}

	public String decryptString(String value) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] cipherBytes = base64Decode(value);
		// Plaintext bytes are turned into text with the platform default charset.
		return new String(decrypt(cipherBytes));
	}

	public byte[] decrypt(byte[] cipherText) throws InvalidKeyException,
			NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecureRandom random = new SecureRandom();
		byte[] rawKey = key;
		DESKeySpec keySpec = new DESKeySpec(rawKey);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(keySpec);
		// 'DES' alone leaves mode and padding to the provider's defaults, which must match how the
		// ciphertext was produced.
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, key, random);
		return cipher.doFinal(cipherText);
	}

}
