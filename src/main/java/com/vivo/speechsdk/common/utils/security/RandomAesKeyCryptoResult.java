/*
 * Holds the three outputs of one envelope encryption that a receiver needs together: the
 * ciphertext, the RSA-wrapped AES key and the 12-byte GCM IV.
 */
package com.vivo.speechsdk.common.utils.security;

/**
 * 随机 AES 密钥加密的结果: 密文、用 RSA 公钥加密的 AES 密钥、加密用的 IV(flag)
 */
public class RandomAesKeyCryptoResult {
    private final byte[] encryptedData;
    private final byte[] encryptedKey;
    /**
     * Null in all three fields when encryption failed.
     */
    private final byte[] flag;

    /**
     * Keeps the given arrays without copying, so callers share them.
     */
    public RandomAesKeyCryptoResult(byte[] encryptedData, byte[] encryptedKey, byte[] flag) {
        this.encryptedData = encryptedData;
        this.encryptedKey = encryptedKey;
        this.flag = flag;
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public byte[] getFlag() {
        return flag;
    }
}
