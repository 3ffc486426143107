/*
 * Implements Cipher with SecurityKeyCipher: encrypt turns UTF-8 text into AES bytes and then
 * Base64 text, and decrypt reverses this. The SDK instance is built once in the constructor, and
 * if that fails it stays null and both methods return their input. Any failure during a call is
 * logged and the input is returned unchanged, so a failed call shows only in the log.
 */
package com.vivo.vipc.internal.crypt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.seckeysdk.SecurityKeyCipher;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import vipc.producer.VipcLog;

import java.io.UnsupportedEncodingException;

/**
 * 默认加解密实现
 */
class DefaultCipher implements Cipher {
    private final String TAG = "DefaultCipher";
    /**
     * Opaque token passed to SecurityKeyCipher.getInstance.
     */
    private static final String VIPC_TOKEN = "AAAAeQAAAAAd3whvAAEAAAAEDmZvckNvbnN0cnVjdG9yDWNvbS52aXZvLnZpcGMQNG01eWVOOGNsZmF2TUVQeglFbmZvcmNpbmcteyJwcm90ZWN0aW9uVGhyZWFkTW9kZSI6MSwic2VjdXJpdHlNb2RlIjoxOTV9AA";
    private final int KEY_VERSION_1 = 1;
    private SecurityKeyCipher mSecurityKeyCipher;

    /**
     * Catching Error as well as Exception also covers linkage failures such as NoSuchMethodError,
     * which leave mSecurityKeyCipher null.
     */
    DefaultCipher(Context context) {
        try {
            // The field is assigned before the cipher mode is set. If setting the mode throws, the
            // field keeps a non-null cipher whose mode is unset.
            mSecurityKeyCipher = SecurityKeyCipher.getInstance(context, VIPC_TOKEN, true, true);
            // 设置加解密模式
            mSecurityKeyCipher.setCipherMode(4);
        } catch (SecurityKeyException e) {
            VipcLog.error(TAG, "CipherHolder: SecurityKeyException e=" + e);
        } catch (Exception e) {
            VipcLog.error(TAG, "CipherHolder: Exception e=" + e);
        } catch (NoSuchMethodError e) {
            VipcLog.error(TAG, "CipherHolder: NoSuchMethodError e=" + e);
        } catch (Error e) {
            VipcLog.error(TAG, "CipherHolder: Error e=" + e);
        }
    }

    @Override
    public String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            VipcLog.debug(TAG, "decrypt: data=null");
            return data;
        }
        VipcLog.debugIfEnabled(TAG, "decrypt: data length=" + data.length());
        String result = data;
        if (mSecurityKeyCipher == null) {
            VipcLog.error(TAG, "decrypt: mSecurityKeyCipher=null");
            return result;
        }
        try {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is caught
            // below, and the input is returned. A null result from aesDecrypt also leaves the
            // input as the result.
            byte[] resultBytes = mSecurityKeyCipher.aesDecrypt(Base64.decode(data, Base64.DEFAULT));
            if (resultBytes != null) {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android and matches the encoding used in encrypt.
                result = new String(resultBytes);
            }
        } catch (SecurityKeyException e) {
            VipcLog.error(TAG, "decrypt: SecurityKeyException e=" + e);
        } catch (Exception e) {
            VipcLog.error(TAG, "decrypt: Exception e=" + e);
        } catch (NoSuchMethodError e) {
            VipcLog.error(TAG, "decrypt: NoSuchMethodError e=" + e);
        } catch (Error e) {
            VipcLog.error(TAG, "decrypt: Error e=" + e);
        }
        VipcLog.debugIfEnabled(TAG, "decrypt: result length=" + result.length());
        return result;
    }

    @Override
    public String encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            VipcLog.debug(TAG, "encrypt: data=null");
            return data;
        }
        VipcLog.debugIfEnabled(TAG, "encrypt: data length=" + data.length());
        String result = data;
        if (mSecurityKeyCipher == null) {
            VipcLog.error(TAG, "encrypt: mSecurityKeyCipher=null");
            return data;
        }
        try {
            byte[] resultByte = mSecurityKeyCipher.aesEncrypt(data.getBytes("UTF-8"), KEY_VERSION_1);
            // Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline. Decoding
            // with Base64.DEFAULT in decrypt accepts these newlines.
            result = new String(Base64.encode(resultByte, Base64.DEFAULT));
        } catch (SecurityKeyException e) {
            VipcLog.error(TAG, "encrypt: SecurityKeyException e=" + e);
        } catch (UnsupportedEncodingException e) {
            VipcLog.error(TAG, "encrypt: UnsupportedEncodingException e=" + e);
        } catch (Exception e) {
            VipcLog.error(TAG, "encrypt: Exception e=" + e);
        } catch (NoSuchMethodError e) {
            VipcLog.error(TAG, "encrypt: NoSuchMethodError e=" + e);
        } catch (Error e) {
            VipcLog.error(TAG, "decrypt: Error e=" + e);
        }
        VipcLog.debugIfEnabled(TAG, "encrypt: result length=" + result.length());
        return result;
    }
}
