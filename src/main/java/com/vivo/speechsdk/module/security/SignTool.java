/*
 * Signing helpers built on JDK crypto: nonce picks characters with SecureRandom, sign and hash
 * render digests as hex, and generateSignature returns raw HMAC bytes. Failures inside each try
 * are logged and replaced by a fallback value instead of being thrown.
 */
package com.vivo.speechsdk.module.security;

import com.vivo.speechsdk.common.utils.LogUtil;
import com.vivo.speechsdk.module.api.security.ISignTool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名实现: nonce 随机串, sign 为 MD5(字段&key=appKey) 的大写十六进制, generateSignature 为 HMAC-SHA256
 */
public class SignTool implements ISignTool {
    private static final String TAG = "SignTool";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private final SecureRandom random = new SecureRandom();

    @Override
    public String nonce(int length) {
        // A negative length throws from the StringBuilder constructor, and zero yields an empty
        // string.
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    @Override
    public String sign(String[] fields, String appKey) {
        StringBuilder builder = new StringBuilder();
        for (String field : fields) {
            builder.append(field).append('&');
        }
        // For example, fields {"a=1","b=2"} with key k give "a=1&b=2&key=k". Field order is kept
        // as given, and a null array throws here, before the try.
        builder.append("key=").append(appKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X turns a negative byte into its unsigned value, so -1 gives FF and MD5's 16
                // bytes always become 32 uppercase characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "sign failed", e);
            return "";
        }
    }

    @Override
    public String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "hash failed", e);
            // The fallback is String.hashCode as decimal text, not hex, so its length and form
            // differ from a normal result.
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }

    @Override
    public byte[] generateSignature(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A null key or text throws inside the try and ends in the empty array, while success
            // gives 32 bytes.
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.e(TAG, "signature failed", e);
            return new byte[0];
        }
    }
}
