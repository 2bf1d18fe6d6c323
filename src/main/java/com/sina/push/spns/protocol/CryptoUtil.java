/*
 * Builds an RSA public key from raw modulus and exponent bytes, encrypts a random key with
 * RSA/OAEP through the provider registered as "BC", and applies RC4 with a cipher held in one
 * static field. generateRc4Key both returns a new key and replaces that cipher, so it must run
 * before rc4Encrypt or rc4Decrypt. Every caller in the process uses the most recently generated
 * one.
 */
package com.sina.push.spns.protocol;

import com.sina.push.spns.store.Rc4Cipher;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * 加密工具类
 *
 */
public class CryptoUtil {
    /**
     * Assigned only by generateRc4Key and null until then, so the rc4 methods throw a
     * NullPointerException if called first.
     */
    private static Rc4Cipher rc4Cipher;
    
    public static PublicKey buildPublicKey(byte [] n ,byte[] e ){
        PublicKey rsaKey =null;

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA","BC");
            // The leading zero byte stops BigInteger from reading a modulus whose top bit is set
            // as a negative number.
            byte alignedKey[]=new byte[n.length+1];
            alignedKey[0] = 0x00;
            System.arraycopy(n, 0, alignedKey, 1, n.length);
            rsaKey = keyFactory.generatePublic(new RSAPublicKeySpec(
                    new BigInteger(alignedKey), new BigInteger(e)));
            
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (InvalidKeySpecException e1) {
            e1.printStackTrace();
        } catch (NoSuchProviderException e1) {
            e1.printStackTrace();
        }
        // Null when the provider or key spec is rejected; the exception is only printed, so
        // callers must check for null.
        return rsaKey;
    }
    
    public static byte[] generateRc4Key(){
        SecureRandom r = new SecureRandom();
        byte[] rc4Key = new byte[8];
        for(int i=0;i<rc4Key.length;i++){
            rc4Key[i] = (byte) r.nextInt(256);
        }
        rc4Cipher = new Rc4Cipher(rc4Key);
        return rc4Key;
    }
    
    /**
     * Returns null on any failure, which sendRc4Key treats as a failed key exchange.
     */
    public static byte[] encryptRsa(byte[] raw,PublicKey key){
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPADDING","BC");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return cipher.doFinal(raw);
        } catch (Exception e1) {
            e1.printStackTrace();
        } 
        
        return null;
    }
    
    /**
     * Output has the same length as the input and comes from the cipher installed by the last
     * generateRc4Key call.
     */
    public static byte[] rc4Encrypt(byte[] raw,byte[] rc4Key){
        byte p[] = new byte[raw.length];
        rc4Cipher.encrypt(raw, p);
        return p;
    }
    
    public static byte[] rc4Decrypt(byte[] raw,byte[] rc4Key){
        byte p[] = new byte[raw.length];
        rc4Cipher.decrypt(raw, p);
        return p;
    }
    
    
}
