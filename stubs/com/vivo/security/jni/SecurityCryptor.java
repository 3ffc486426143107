package com.vivo.security.jni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native crypto core of the maker's device-security SDK (libsecurity's JNI
 * bridge), which is not on this host. It does the same jobs with the JVM's standard JCE: Base64,
 * AES (CBC, PKCS5 padding, a random IV written before the cipher text) and an HMAC-SHA256
 * request signature. The key is taken from the setting {@code com.vivo.security.key} (system
 * property); the server side checks signatures with the same setting.
 */
public class SecurityCryptor {
    /** Key setting: a system property read on each call. */
    public static final String KEY_SETTING = "com.vivo.security.key";
    private static final String DEFAULT_KEY = "security-sdk-stand-in";

    public static boolean initClass = false;
    /** The JCE is always there, so the "library" is always loaded. */
    public static boolean isLoadSoOK = true;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static byte[] keyBytes(int bits) throws Exception {
        String setting = System.getProperty(KEY_SETTING, DEFAULT_KEY);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(setting.getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(digest, bits / 8);
    }

    public static byte[] nativeBase64Encrypt(byte[] data) {
        return Base64.getEncoder().encode(data);
    }

    public static byte[] nativeBase64Decrypt(byte[] data) {
        return Base64.getDecoder().decode(data);
    }

    public static byte[] nativeAesEncrypt(byte[] data, int keyBits) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(keyBits), "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(data);
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return out;
    }

    public static byte[] nativeAesDecrypt(byte[] data, int keyBits) throws Exception {
        if (data == null || data.length < 16) {
            throw new IllegalArgumentException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(keyBits), "AES"),
                new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    /** The request signature: HMAC-SHA256 of the text, hex. */
    public static String nativeWaveStringNet(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(keyBytes(256), "HmacSHA256"));
        byte[] sign = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(sign.length * 2);
        for (byte b : sign) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
