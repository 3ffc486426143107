// Stand-in for the maker's security-key SDK (com.vivo.seckeysdk), the device's key-store cipher. Its
// AES is the device-security stand-in's (com.vivo.security.jni.SecurityCryptor: JCE AES/CBC with the
// key from the setting com.vivo.security.key); the token and cipher mode are kept, not checked.
package com.vivo.seckeysdk;

import android.content.Context;

import com.vivo.security.jni.SecurityCryptor;
import com.vivo.seckeysdk.utils.SecurityKeyException;

public final class SecurityKeyCipher {
    private static final int KEY_BITS = 128;
    private final String token;
    private int cipherMode;

    private SecurityKeyCipher(String token) {
        this.token = token;
    }

    public static SecurityKeyCipher getInstance(Context context, String token, boolean autoUpdate, boolean cache)
            throws SecurityKeyException {
        return new SecurityKeyCipher(token);
    }

    public void setCipherMode(int mode) {
        this.cipherMode = mode;
    }

    public byte[] aesEncrypt(byte[] data, int keyVersion) throws SecurityKeyException {
        try {
            return SecurityCryptor.nativeAesEncrypt(data, KEY_BITS);
        } catch (Exception e) {
            throw new SecurityKeyException("aesEncrypt failed", e);
        }
    }

    public byte[] aesDecrypt(byte[] data) throws SecurityKeyException {
        try {
            return SecurityCryptor.nativeAesDecrypt(data, KEY_BITS);
        } catch (Exception e) {
            throw new SecurityKeyException("aesDecrypt failed", e);
        }
    }
}
