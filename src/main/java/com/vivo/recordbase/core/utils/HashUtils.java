/*
 * Turns a string into the lowercase hex form of its SHA-256 digest over the UTF-8 bytes; any
 * exception, including a null input, is logged and gives null.
 */
package com.vivo.recordbase.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**字符串哈希计算工具类*/
public class HashUtils {
    private static final String logTag = "SR/" + HashUtils.class.getSimpleName();


    public static String getSha256Hash(String in) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] hash = sha256.digest(in.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns a negative byte into 0 to 255, and a single digit gets a
                // leading '0', so each byte gives two characters and the whole result is 64
                // characters.
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            RecorderLog.logError(logTag, "getSHA256Hash Exception:" + e);
        }
        return null;
    }



}
