package com.vivo.speechsdk.module.api.security;

/**
 * 请求签名工具
 */
public interface ISignTool {
    /** A random string of the given length, letters and digits. */
    String nonce(int length);

    /** Signs the "key=value" fields, joined by '&' in the given order, with the app key. */
    String sign(String[] fields, String appKey);

    /** A stable hex digest of the text. */
    String hash(String text);

    /** HMAC-SHA256 of the text with the key. */
    byte[] generateSignature(String key, String text);
}
