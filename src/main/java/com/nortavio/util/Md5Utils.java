/*
 * Hashes UTF-8 text to a lowercase hex MD5 string. It also builds random 32-character names by
 * hashing a random UUID together with the current time.
 */
package com.nortavio.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * MD5 及唯一文件名
 */
public class Md5Utils {

    /**
     * 字符串的 MD5 (32位小写十六进制)
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes at two digits, so -1 prints "ff"; the 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these rethrows are not expected
            // to run.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成唯一文件名 (不含扩展名)
     */
    public static String generateName() {
        return md5(UUID.randomUUID().toString() + System.currentTimeMillis());
    }

    public static String createId() {
        return generateName();
    }
}
