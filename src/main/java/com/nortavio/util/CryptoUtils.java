/*
 * Encrypts UTF-8 text with DES and returns the result as Base64 text without line breaks; decrypt
 * takes that text back. Both methods build the key from the same string through getKey. Any
 * failure is logged and yields "", for example a key that is too short or input that is not valid
 * Base64 ciphertext.
 */
package com.nortavio.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密, 密文为 Base64 文本
 */
public class CryptoUtils {

    private static SecretKey getKey(String key) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key
        DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
        return SecretKeyFactory.getInstance("DES").generateSecret(spec);
    }

    public static String encrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            AppLogger.error("CryptoUtils", "encrypt: " + e);
            return "";
        }
    }

    public static String decrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            AppLogger.error("CryptoUtils", "decrypt: " + e);
            return "";
        }
    }
}
