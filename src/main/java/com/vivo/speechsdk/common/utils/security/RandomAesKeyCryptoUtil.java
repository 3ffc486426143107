/*
 * Encrypts data as a digital envelope: a fresh AES key and random IV encrypt the payload with GCM,
 * and the receiver's RSA public key then wraps the raw AES key. Any failure is logged and gives a
 * result whose three parts are all null instead of throwing.
 */
package com.vivo.speechsdk.common.utils.security;

import com.vivo.speechsdk.common.utils.LogUtil;

import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * 数字信封: 数据用一次性随机 AES-256 密钥(GCM)加密, 该密钥再用接收方 RSA 公钥加密
 */
public class RandomAesKeyCryptoUtil {
    private static final String TAG = "RandomAesKeyCrypto";
    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /** On failure every part of the result is null. */
    public static RandomAesKeyCryptoResult encrypt(byte[] data, PublicKey publicKey) {
        try {
            SecretKey aesKey = AesUtil.initkey(256);
            // A new random 12-byte IV on each call keeps every key and IV pair unique, which GCM
            // requires.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            // The 128 is the GCM authentication tag length in bits.
            byte[] encryptedData = AesUtil.encrypt(data, aesKey, AES_TRANSFORMATION, new GCMParameterSpec(128, iv));
            Cipher rsa = Cipher.getInstance(RSA_TRANSFORMATION);
            rsa.init(Cipher.ENCRYPT_MODE, publicKey);
            // Only the raw key bytes are RSA-encrypted, so the AES key never leaves in the clear.
            byte[] encryptedKey = rsa.doFinal(aesKey.getEncoded());
            return new RandomAesKeyCryptoResult(encryptedData, encryptedKey, iv);
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt failed", e);
            return new RandomAesKeyCryptoResult(null, null, null);
        }
    }
}
