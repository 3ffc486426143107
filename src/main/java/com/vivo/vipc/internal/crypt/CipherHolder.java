/*
 * Static entry point for string encryption and decryption that delegates to one shared Cipher. The
 * first call with valid arguments creates a DefaultCipher unless setCipher has already installed a
 * different one.
 */
package com.vivo.vipc.internal.crypt;

import android.content.Context;
import android.text.TextUtils;

import vipc.producer.VipcLog;

/**
 * 加解密工具类，默认使用DefaultCipher
 */
public class CipherHolder {
    private static final String TAG = "CipherHolder";

    private static volatile Cipher sCipher;

    public static String decrypt(Context context, String data) {
        // A null context, or null or empty data, is returned as is, without creating the cipher.
        if ((context == null) || TextUtils.isEmpty(data)) {
            VipcLog.debug(TAG, "decrypt: invalid data");
            return data;
        }
        VipcLog.debugIfEnabled(TAG, "decrypt: data length=" + data.length());
        String result = getCipher(context).decrypt(data);
        VipcLog.debugIfEnabled(TAG, "decrypt: result length=" + (result == null ? 0 : result.length()));
        return result;
    }

    public static String encrypt(Context context, String data) {
        if ((context == null) || TextUtils.isEmpty(data)) {
            VipcLog.debug(TAG, "encrypt: invalid data");
            return data;
        }
        VipcLog.debugIfEnabled(TAG, "encrypt: data length=" + data.length());
        String result = getCipher(context).encrypt(data);
        VipcLog.debugIfEnabled(TAG, "encrypt: result length=" + (result == null ? 0 : result.length()));
        return result;
    }

    /**
     * Double-checked locking on the volatile field. Only the context from the first creating call
     * is used, and later contexts are ignored.
     */
    private static Cipher getCipher(Context context) {
        if (sCipher == null) {
            synchronized (CipherHolder.class) {
                if (sCipher == null) {
                    VipcLog.debug(TAG, "init");
                    sCipher = new DefaultCipher(context);
                }
            }
        }
        return sCipher;
    }

    /**
     * Takes the same class lock as the lazy creation in getCipher, so the two cannot interleave.
     */
    public static synchronized void setCipher(Cipher cipher) {
        VipcLog.debug(TAG, "setCipher");
        sCipher = cipher;
    }
}
